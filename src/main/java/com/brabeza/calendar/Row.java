package com.brabeza.calendar;

/**
 * A period column of the task usage grid: its key is the period start in milliseconds.
 */
public class Row extends ColumnFilter {

    public Object key;

    public String value;

    public Row(String key, int width, int align, int modelIndex, String startMillis) {
        super(key, width, align, modelIndex);
        this.key = key;
        this.value = startMillis;
    }
}
