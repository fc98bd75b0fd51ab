package com.brabeza;

/**
 * Horizontal alignment of a task-sheet column.
 */
public enum Alignment {
    LEFT, RIGHT, CENTER
}
