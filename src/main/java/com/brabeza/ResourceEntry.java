/*
 * Serves two roles: a resource built from its table values, or a task record that reads duration,
 * dates, percent complete and resource names from its Item's numbered fields at each call. The
 * constructor used decides which getters work: the resource constructor leaves item null, so the
 * task getters throw NullPointerException on a resource, and a task record has null email, notes
 * and schedule.
 */
package com.brabeza;

import java.util.Date;

/**
 * A resource of the project, or the record of a task for the task list ({@link Entry#getTasks()}).
 */
public class ResourceEntry {
    private final Integer id;
    private final String name;
    private String email;
    private String notes;
    private WorkSchedule schedule;
    private Item item;
    private NamedRef predecessors;
    private NamedRef successors;

    /**
     * A resource.
     */
    public ResourceEntry(Integer id, String name, String email, String notes, WorkSchedule schedule) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.notes = notes;
        this.schedule = schedule;
    }

    /**
     * The record of a task.
     */
    public ResourceEntry(Item item, NamedRef predecessors, NamedRef successors) {
        // The id is taken from field 0 of the item, not from its unique id in field 181; the cast
        // needs that field to hold an Integer or null.
        this.id = (Integer) item.getValue(0);
        this.name = item.getName();
        this.item = item;
        this.predecessors = predecessors;
        this.successors = successors;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getNotes() {
        return notes;
    }

    public WorkSchedule getSchedule() {
        return schedule;
    }

    /**
     * Reads field 4 at each call, so a later setValue on the item shows here; a value of another
     * type makes the cast throw ClassCastException.
     */
    public Amount getDuration() {
        return (Amount) item.getValue(4);
    }

    public Date getStart() {
        return (Date) item.getValue(2);
    }

    public Date getFinish() {
        return (Date) item.getValue(3);
    }

    public Number getPercentComplete() {
        return (Number) item.getValue(5);
    }

    public NamedRef getPredecessors() {
        return predecessors;
    }

    public NamedRef getSuccessors() {
        return successors;
    }

    public Note getNote() {
        String text = item.getRelations().getNotes();
        // ActivityRelations turns null notes into an empty string, so empty text means no notes
        // and gives null instead of an empty Note.
        return text.length() == 0 ? null : new Note(text);
    }

    public String getResourceNames() {
        return (String) item.getValue(10);
    }
}
