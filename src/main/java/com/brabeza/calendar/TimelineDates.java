/*
 * Static start and end of the grid, shared by every caller; both hold the class-initialisation
 * time until setRange replaces them together.
 */
package com.brabeza.calendar;

import java.util.Date;

/**
 * The date range of the task usage grid.
 */
public class TimelineDates {

    private static Date start = new Date();

    private static Date end = new Date();

    public static Date getStart() {
        return start;
    }

    public static Date getEnd() {
        return end;
    }

    public static void setRange(Date from, Date to) {
        start = from;
        end = to;
    }
}
