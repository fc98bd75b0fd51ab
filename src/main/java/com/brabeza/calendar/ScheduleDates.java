package com.brabeza.calendar;

import java.util.Date;

import com.brabeza.Entry;

/**
 * The dates of the loaded schedule.
 */
public class ScheduleDates {

    // Start of the loaded project, or the grid start when none is loaded.
    public static Date getStart() {
        Entry entry = SPVFrame.getEntry();
        if (entry == null || entry.getStartDate() == null)
            return TimelineDates.getStart();
        return entry.getStartDate();
    }
}
