package com.brabeza;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * The loaded project: the tasks in outline order (the project summary first), their assignments, the resources
 * and the project's settings.
 */
public class Entry {
    private static String fontName;

    private final LinkedList<Item> items;
    private final HashMap<Integer, Item> itemsById = new HashMap<Integer, Item>();
    private final LinkedList<ItemData> itemDataList = new LinkedList<ItemData>();
    private final LinkedList<ResourceEntry> resources;
    private final LinkedList<ResourceEntry> tasks;
    private final Set<String> extraResourceNames;
    private final ArrayList<Integer> disabledIndices;
    private Date startDate;
    private Date endDate;
    private String label;
    private DateStyle dateStyle = DateStyle.DD_MM_YY;
    private int firstDayOfWeek;
    private NumberFormat numberFormat;

    /**
     * @param items the tasks in outline order, the project summary first
     * @param resources the resource table
     * @param tasks the task records, in the order of the items
     * @param extraResourceNames assigned names missing from the resource table
     * @param disabledIndices fields the project does not provide
     */
    public Entry(LinkedList<Item> items, LinkedList<ResourceEntry> resources, LinkedList<ResourceEntry> tasks,
            Set<String> extraResourceNames, ArrayList<Integer> disabledIndices) {
        this.items = items;
        this.resources = resources;
        this.tasks = tasks;
        this.extraResourceNames = extraResourceNames;
        this.disabledIndices = disabledIndices;
        for (Item item : items) {
            itemsById.put(item.getId(), item);
            if (item.getData() != null) {
                itemDataList.addAll(item.getData());
            }
        }
    }

    public void setDates(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param style date format of the project
     * @param order its order of day, month and year
     * @param separator its date separator
     */
    public void setDateStyle(DateStyle style, DateOrder order, String separator) {
        this.dateStyle = style;
        DateStyle.order = order;
        DateStyle.separator = separator;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setNumberFormat(NumberFormat numberFormat) {
        this.numberFormat = numberFormat;
    }

    /**
     * @return a new list of the tasks in outline order, the project summary first
     */
    public LinkedList<Item> getItems() {
        return new LinkedList<Item>(items);
    }

    /**
     * @param id unique id of a task
     * @return the task, or null
     */
    public Item findItem(Integer id) {
        return itemsById.get(id);
    }

    /**
     * @return a new list of all assignments
     */
    public LinkedList<ItemData> getItemDataList() {
        return new LinkedList<ItemData>(itemDataList);
    }

    /**
     * @return a new list of the resources
     */
    public LinkedList<ResourceEntry> getResources() {
        return new LinkedList<ResourceEntry>(resources);
    }

    /**
     * @return a new list of the task records, the project summary first
     */
    public LinkedList<ResourceEntry> getTasks() {
        return new LinkedList<ResourceEntry>(tasks);
    }

    public Set<String> getExtraResourceNames() {
        return extraResourceNames;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getLabel() {
        return label;
    }

    public DateStyle getDateStyle() {
        return dateStyle;
    }

    /**
     * @return the first day of the week as a {@link java.util.Calendar} day
     */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    public NumberFormat getNumberFormat() {
        return numberFormat;
    }

    public ArrayList<Integer> getDisabledIndices() {
        return disabledIndices;
    }

    /**
     * @return whether the project is restricted
     */
    public boolean getEnabledFlag() {
        return false;
    }

    /**
     * @return the filter string of the criteria, read back by {@link #hasField} and {@link #matches}
     */
    public String format(LinkedList<DateRanges> ranges) {
        return DateRanges.format(ranges);
    }

    /**
     * @return whether the string is a filter string (and not, say, a combo label)
     */
    public boolean hasField(String filter) {
        return DateRanges.read(filter) != null;
    }

    /**
     * @return whether the task meets every criterion of the filter string
     */
    public boolean matches(Item item, String filter) {
        return DateRanges.matchesAll(item, DateRanges.read(filter));
    }

    public static void setFontName(String name) {
        fontName = name;
    }

    /**
     * Back to the project as read: every task expanded as in the file.
     */
    public void reset() {
        for (Item item : items) {
            item.setExpanded(item.getTask() == null || item.getTask().getExpanded());
        }
    }
}
