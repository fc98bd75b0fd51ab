package com.brabeza;

/**
 * Kind of value of a task-sheet column.
 */
public enum ValueType {
    DURATION, TEXT, DATE, NUMBER, FLAG
}
