/*
 * An annotation record with an id, an icon name and note text, all fixed at construction, so a
 * change means putting a new object in its place.
 */
package com.brabeza.spv.data.shadowData;

/**
 * An icon and a note on a task.
 */
public class Annotation {

    private final long id;
    private final String iconName;
    private final String text;

    public Annotation(long id, String icon, String text) {
        this.id = id;
        this.iconName = icon;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getIconName() {
        return iconName;
    }

    public String getText() {
        return text;
    }
}
