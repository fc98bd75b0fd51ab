package com.brabeza.calendar;

/**
 * The pairs of related-task tables the activity details can show.
 */
public enum ViewMode {
    /**
     * Each name joins the two tables that mode shows.
     */
    RESOURCE_PREDECESSOR, RESOURCE_CRITICAL_PREDECESSOR, PREDECESSOR_SUCCESSOR
}
