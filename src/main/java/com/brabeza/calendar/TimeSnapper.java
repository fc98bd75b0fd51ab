package com.brabeza.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * The start of the usage chart; its time of day is where the chart's bars snap.
 */
public class TimeSnapper {

    private final Calendar time = Calendar.getInstance();

    public TimeSnapper() {
        time.setTime(getDate());
    }

    // The chart starts where the usage periods do.
    public static Date getDate() {
        return TimelineDates.getStart();
    }

    public int getHours() {
        return time.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinutes() {
        return time.get(Calendar.MINUTE);
    }

    public int getSeconds() {
        return time.get(Calendar.SECOND);
    }
}
