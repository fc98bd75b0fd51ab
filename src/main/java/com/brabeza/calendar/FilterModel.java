package com.brabeza.calendar;

/**
 * The search of the task sheet: the last search filter and the column it looks in (its mode).
 */
public class FilterModel {

    /** last search filter */
    private FilterSpec filter = null;

    /** model column searched; the name column by default */
    private Integer mode = Integer.valueOf(1);

    public void setFilter(FilterSpec filter) {
        this.filter = filter;
    }

    public FilterSpec getFilter() {
        return filter;
    }

    public Object getMode() {
        return mode;
    }

    public void setMode(int column) {
        mode = Integer.valueOf(column);
    }

    /**
     * @return the text of the last search filter, never null
     */
    public String getSearchText() {
        return (null == filter || null == filter.getCondition()) ? "" : filter.getCondition();
    }

    /**
     * @return the model column the last search filter looks in
     */
    public int getColumn() {
        return mode.intValue();
    }
}
