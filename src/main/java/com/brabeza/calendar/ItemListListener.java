/*
 * Callback through which a component receives the items the user selected.
 */
package com.brabeza.calendar;

import java.util.Vector;

import com.brabeza.Item;

public interface ItemListListener
{
    public void onItemsSelected(Vector<Item> items);
}
