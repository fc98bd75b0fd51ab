/*
 * Defines a task-list column on top of ColumnFilter that also copies its title and alignment into
 * fields of its own. The static titles array holds the ten localized header texts, and DayView
 * reads title and modelIndex when it builds its table columns.
 */
package com.brabeza.calendar;

/**
 * A column of the task list.
 */
public class ColumnDef extends ColumnFilter {

    public static String[] titles = {
        Messages.getMessage("columndef.id"),
        Messages.getMessage("columndef.name"),
        Messages.getMessage("columndef.duration"),
        Messages.getMessage("columndef.start"),
        Messages.getMessage("columndef.complete"),
        Messages.getMessage("columndef.predecessors"),
        Messages.getMessage("columndef.successors"),
        Messages.getMessage("columndef.finish"),
        Messages.getMessage("columndef.notes"),
        Messages.getMessage("columndef.resources")
    };

    public String title;

    public int horizontalAlignment;

    public ColumnDef(String title, int width, int align, int modelIndex) {
        super(title, width, align, modelIndex);
        // title holds the same string as the inherited name and identifier, and
        // horizontalAlignment the same value as align.
        this.title = title;
        this.horizontalAlignment = align;
    }
}
