package com.brabeza.calendar;

/**
 * The related-task tables of the activity details.
 */
public enum TableType {
    TABLE_RESOURCES, TABLE_PREDECESSORS, TABLE_CRITICAL_PREDECESSORS, TABLE_SUCCESSORS
}
