/*
 * Pairs a filter type with its value, both fixed at construction and held as plain objects.
 */
package com.brabeza;

/**
 * A saved filter offered as a menu item.
 */
public class ProjectItem {
    private final Object filterType;
    private final Object filterValue;

    public ProjectItem(Object filterType, Object filterValue) {
        this.filterType = filterType;
        this.filterValue = filterValue;
    }

    public Object getFilterType() {
        return filterType;
    }

    public Object getFilterValue() {
        return filterValue;
    }
}
