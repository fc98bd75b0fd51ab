package com.brabeza;

import com.brabeza.calendar.Messages;

/**
 * A column of the task sheet: the field it shows, its alignment and width.
 */
public class Column {
    private final int index;
    private final Alignment alignment;
    private final int width;

    public Column(int index, Alignment alignment, int width) {
        this.index = index;
        this.alignment = alignment;
        this.width = width;
    }

    /**
     * @return the header text of the field
     */
    public String getName() {
        return Messages.getMessage("column." + index);
    }

    public int getIndex() {
        return index;
    }

    public int getWidth() {
        return width;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    /**
     * @param interactive whether the column reacts to clicks
     * @return whether to show the hand cursor over it
     */
    public static boolean isClickable(boolean interactive) {
        return interactive;
    }
}
