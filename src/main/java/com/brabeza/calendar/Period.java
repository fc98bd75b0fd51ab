package com.brabeza.calendar;

/**
 * The length of a period of the task usage grid.
 */
public enum Period {
    DAY, THREE_DAYS, WEEK, MONTH
}
