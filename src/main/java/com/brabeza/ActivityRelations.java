package com.brabeza;

import java.util.ArrayList;
import java.util.List;

/**
 * The hyperlinks and notes of a task.
 */
public class ActivityRelations {
    private final List<Dependency> dependencies = new ArrayList<Dependency>();
    private final String notes;

    public ActivityRelations(String link, String notes) {
        if (link != null && link.length() > 0) {
            dependencies.add(new Dependency(link));
        }
        this.notes = notes == null ? "" : notes;
    }

    public List<Dependency> getDependencies() {
        return dependencies;
    }

    /**
     * @return the number of dependencies that hold a link
     */
    public int getRelationCount() {
        int count = 0;
        for (Dependency d : dependencies) {
            if (d.hasLink()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the notes, never null
     */
    public String getNotes() {
        return notes;
    }
}
