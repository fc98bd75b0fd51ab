/*
 * Defines a resources-view column that passes its name, width, alignment and model index unchanged
 * to ColumnFilter; names holds four localized header texts.
 */
package com.brabeza.calendar;

/**
 * A column of the resources view (not com.brabeza.Column).
 */
public class Column extends ColumnFilter {

    public static String[] names = {
        Messages.getMessage("column.name"),
        Messages.getMessage("column.email"),
        Messages.getMessage("column.notes"),
        Messages.getMessage("column.id")
    };

    public Column(String name, int width, int align, int modelIndex) {
        super(name, width, align, modelIndex);
    }
}
