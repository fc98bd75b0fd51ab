/*
 * Defines a column of the task usage table on top of ColumnFilter, with nine localized headers in
 * columnNames and a mapping from model column to column type.
 */
package com.brabeza.calendar;

/**
 * A column of the task usage table (not com.brabeza.ColumnSpec).
 */
public class ColumnSpec extends ColumnFilter {

    public static String[] columnNames = {
        Messages.getMessage("columnspec.id"),
        Messages.getMessage("columnspec.name"),
        Messages.getMessage("columnspec.work"),
        Messages.getMessage("columnspec.duration"),
        Messages.getMessage("columnspec.start"),
        Messages.getMessage("columnspec.finish"),
        Messages.getMessage("columnspec.resources"),
        Messages.getMessage("columnspec.level"),
        Messages.getMessage("columnspec.summary")
    };

    public ColumnSpec(String name, int width, int align, int modelIndex) {
        super(name, width, align, modelIndex);
    }

    // 1 name column, 2 date column, 0 any other.
    public static int getType(int modelCol) {
        // Model column 1 is the name column, and columns 4 and 5 are the start and finish columns
        // in columnNames. Those types are exactly the ones ColumnFilter.isFilterable accepts, so
        // getType(4) gives 2, which is filterable, while getType(2), the work column, gives 0.
        switch (modelCol) {
            case 1:
                return 1;
            case 4:
            case 5:
                return 2;
            default:
                return 0;
        }
    }
}
