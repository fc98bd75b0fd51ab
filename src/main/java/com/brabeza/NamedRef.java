package com.brabeza;

import java.util.List;

/**
 * Reference to linked tasks, shown as their ids separated by commas.
 */
public class NamedRef {
    private final List<Item> items;

    public NamedRef(List<Item> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.getValue(0));
        }
        return sb.toString();
    }
}
