package com.brabeza.calendar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import com.brabeza.Item;

/**
 * The state of the rows of a table model, kept by item id in row order: whether each item is checked (shown) and
 * expanded. Items added with {@link #addItem(Item)} also own one row per assignment (none for a summary), shown
 * while the item is expanded; a collapsed one also hides the items below it in the outline.
 */
public class CheckedSet {
    private final boolean expandedByDefault;
    private final LinkedHashMap<Integer, Boolean> checked = new LinkedHashMap<Integer, Boolean>();
    private final HashMap<Integer, Boolean> expanded = new HashMap<Integer, Boolean>();
    private final HashMap<Integer, Item> items = new HashMap<Integer, Item>();
    private final HashMap<Integer, Integer> dataRows = new HashMap<Integer, Integer>();

    public CheckedSet() {
        this(false);
    }

    /**
     * @param expandedByDefault whether added items show their assignment rows
     */
    public CheckedSet(boolean expandedByDefault) {
        this.expandedByDefault = expandedByDefault;
    }

    public void add(Item item) {
        add(item, expandedByDefault);
    }

    public void add(Item item, boolean isExpanded) {
        checked.put(item.getId(), Boolean.TRUE);
        expanded.put(item.getId(), isExpanded);
    }

    /**
     * Adds an item with its assignment rows.
     */
    public void addItem(Item item) {
        add(item);
        items.put(item.getId(), item);
        dataRows.put(item.getId(), countData(item));
    }

    private static int countData(Item item) {
        LinkedList data = item.getData();
        return Boolean.TRUE.equals(item.getValue(7)) || data == null ? 0 : data.size();
    }

    /**
     * Counts the assignment rows of the items again.
     */
    public void update() {
        for (Map.Entry<Integer, Item> e : items.entrySet()) {
            dataRows.put(e.getKey(), countData(e.getValue()));
        }
    }

    /**
     * @return one flag per row, in row order: the row is shown
     */
    public boolean[] getFlags() {
        ArrayList<Boolean> flags = new ArrayList<Boolean>();
        int collapsed = Integer.MAX_VALUE; // the level of a collapsed item whose subtasks are hidden
        for (Map.Entry<Integer, Boolean> e : checked.entrySet()) {
            Item item = items.get(e.getKey());
            int level = item == null ? 0 : (Integer) item.getValue(8);
            collapsed = level > collapsed ? collapsed : Integer.MAX_VALUE;
            boolean shown = e.getValue() && collapsed == Integer.MAX_VALUE;
            collapsed = shown && item != null && !expanded.get(e.getKey()) ? level : collapsed;
            flags.add(shown);
            Integer rows = dataRows.get(e.getKey());
            for (int i = 0; rows != null && i < rows; i++) {
                flags.add(shown && expanded.get(e.getKey()));
            }
        }
        boolean[] result = new boolean[flags.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = flags.get(i);
        }
        return result;
    }

    /**
     * Expands a collapsed item, collapses an expanded one.
     */
    public void toggle(Integer id) {
        if (expanded.containsKey(id)) {
            expanded.put(id, !expanded.get(id));
        }
    }

    public boolean isExpanded(Integer id) {
        return Boolean.TRUE.equals(expanded.get(id));
    }

    /**
     * Checks or unchecks an item.
     */
    public void setState(Integer id, boolean state) {
        if (checked.containsKey(id)) {
            checked.put(id, state);
        }
    }

    /**
     * Checks every item.
     */
    public void fill() {
        for (Map.Entry<Integer, Boolean> e : checked.entrySet()) {
            e.setValue(Boolean.TRUE);
        }
    }

    /**
     * Unchecks every item.
     */
    public void clear() {
        for (Map.Entry<Integer, Boolean> e : checked.entrySet()) {
            e.setValue(Boolean.FALSE);
        }
    }

    /**
     * Unchecks an item.
     */
    public void remove(Integer id) {
        setState(id, false);
    }

    /**
     * @return whether the item is checked
     */
    public boolean contains(Integer id) {
        return Boolean.TRUE.equals(checked.get(id));
    }

    /**
     * @return whether the item is checked and expanded
     */
    public boolean isSelected(Integer id) {
        return contains(id) && isExpanded(id);
    }
}
