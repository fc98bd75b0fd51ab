/*
 * Wraps the notes text of a task; toString returns it as given.
 */
package com.brabeza;

/**
 * Notes of a task.
 */
public class Note {
    private final String text;

    public Note(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
