package com.brabeza.calendar;

import com.brabeza.Item;

/**
 * The navigation model of a view: the selected row and item, and stepping through them.
 */
public interface DataModelListener {

    void setSelectedRow(int row);

    int getSelectedIndex();

    Item getSelectedItem();

    void selectItem(Object item);

    Item selectNext();

    Item selectPrevious();

    boolean canSelect();
}
