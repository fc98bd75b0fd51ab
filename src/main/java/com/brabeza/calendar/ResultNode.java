/*
 * One resource of the resources view, holding its assignments in the order added and whether its
 * rows are collapsed; it starts expanded.
 */
package com.brabeza.calendar;

import java.util.LinkedList;

import com.brabeza.ItemData;
import com.brabeza.ResourceEntry;

/**
 * A resource row of the resources view with the assignments listed under it.
 */
public class ResultNode {

    private final ResultTreeModel model;

    private final ResourceEntry resource;

    /**
     * getItems returns this list itself, so callers that change it change the node.
     */
    private final LinkedList<ItemData> items = new LinkedList<ItemData>();

    private boolean collapsed = false;

    public ResultNode(ResultTreeModel model, ResourceEntry resource) {
        this.model = model;
        this.resource = resource;
    }

    public void addItem(ItemData item) {
        items.add(item);
    }

    public ResourceEntry getResource() {
        return resource;
    }

    public LinkedList<ItemData> getItems() {
        return items;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
}
