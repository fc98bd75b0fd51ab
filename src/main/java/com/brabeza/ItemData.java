package com.brabeza;

import java.util.Date;
import java.util.Vector;

/**
 * One assignment of a resource to a task. Identity is its equality: it keys the usage caches.
 */
public class ItemData {
    private final Item item;
    private final ResourceEntry resource;
    private final Date start;
    private final Date end;
    private final Double units;
    private final Amount work;
    private final int curveIndex;
    private final String notes;

    /**
     * @param units assigned units in percent
     * @param curveIndex work contour 0-7
     */
    public ItemData(Item item, ResourceEntry resource, Date start, Date end, Double units, Amount work,
            int curveIndex, String notes) {
        this.item = item;
        this.resource = resource;
        this.start = start;
        this.end = end;
        this.units = units;
        this.work = work;
        this.curveIndex = curveIndex;
        this.notes = notes;
    }

    public Item getItem() {
        return item;
    }

    public ResourceEntry getResource() {
        return resource;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    /**
     * @return the assigned units in percent
     */
    public Double getUnits() {
        return units;
    }

    public Amount getWork() {
        return work;
    }

    public int getCurveIndex() {
        return curveIndex;
    }

    /**
     * @return the work, shown in the task-usage table
     */
    public Object getDetail() {
        // Returns the same Amount as getWork, under the name the task-usage table reads.
        return work;
    }

    /**
     * @return the notes of the assignment, shown in the resource tree
     */
    public Object getNotes() {
        return notes;
    }

    /**
     * @return the id of the resource
     */
    public Vector<Integer> getResourceIds() {
        // Builds a new vector on each call that holds only this assignment's resource id.
        Vector<Integer> ids = new Vector<Integer>();
        ids.add(resource.getId());
        return ids;
    }
}
