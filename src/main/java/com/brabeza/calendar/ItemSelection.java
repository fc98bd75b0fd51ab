package com.brabeza.calendar;

import java.util.Collection;

import com.brabeza.Item;

/**
 * The item behind a calendar box, and whether it is among the selected (included) items.
 */
public class ItemSelection {

    private final Item item;
    private final Collection<Item> selectedItems;

    ItemSelection(Item item, Collection<Item> selectedItems) {
        this.item = item;
        this.selectedItems = selectedItems;
    }

    /** The item id. */
    public Integer getItemId() {
        return item.getId();
    }

    public boolean isSelected() {
        // Membership uses Item.equals and is checked on each call, so later changes to the
        // collection show.
        return selectedItems.contains(item);
    }
}
