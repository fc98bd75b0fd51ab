package com.brabeza.calendar;

/**
 * Base definition of a table column: title, width, alignment and model index.
 */
public class ColumnFilter {

    public String name;

    public Object identifier;

    public int width;

    public int align;

    public int modelIndex;

    public ColumnFilter(String name, int width, int align, int modelIndex) {
        this.name = name;
        this.identifier = name;
        this.width = width;
        this.align = align;
        this.modelIndex = modelIndex;
    }

    // Name and date columns offer the filter popup.
    public static boolean isFilterable(int columnType) {
        return columnType == 1 || columnType == 2;
    }
}
