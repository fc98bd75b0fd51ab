package com.brabeza;

import java.util.LinkedList;
import java.util.List;

import net.sf.mpxj.Task;

/**
 * One task of the loaded project: its numbered fields, place in the outline, assignments and links.
 */
public class Item {
    private final Task task;
    private final Integer id;
    private final Object[] values = new Object[220];
    private Item parent;
    private List<Item> children;
    private LinkedList<ItemData> data;
    private final LinkedList<Integer> linkedIds = new LinkedList<Integer>();
    private ActivityRelations relations = new ActivityRelations(null, null);
    private boolean expanded;

    /**
     * @param task the task read from the file (null for a project summary made up by the loader)
     * @param id the unique id of the task
     */
    public Item(Task task, Integer id) {
        this.task = task;
        this.id = id;
    }

    /**
     * @param field number of the field (0-219)
     * @return its value: 181 is the id, 188 the ids of the successors, 190 always blank
     */
    public Object getValue(int field) {
        switch (field) {
            case 181:
                return id;
            case 188:
                return linkedIds;
            case 190:
                return null;
            default:
                return values[field];
        }
    }

    public void setValue(int field, Object value) {
        values[field] = value;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return (String) values[1];
    }

    public Item getParent() {
        return parent;
    }

    /**
     * @return the sub-tasks, null for a task without any
     */
    public List<Item> getChildren() {
        return children;
    }

    public void addChild(Item child) {
        if (children == null) {
            children = new LinkedList<Item>();
        }
        children.add(child);
        child.parent = this;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * @return the assignments, null for a task without any
     */
    public LinkedList<ItemData> getData() {
        return data;
    }

    public void addData(ItemData itemData) {
        if (data == null) {
            data = new LinkedList<ItemData>();
        }
        data.add(itemData);
    }

    /**
     * @return the ids of the successors (field 188)
     */
    public LinkedList<Integer> getReferenceIds() {
        return linkedIds;
    }

    /**
     * @return the ids of the successors
     */
    public LinkedList<Integer> getLinkedIds() {
        return linkedIds;
    }

    public ActivityRelations getRelations() {
        return relations;
    }

    public void setRelations(ActivityRelations relations) {
        this.relations = relations;
    }

    public Task getTask() {
        return task;
    }
}
