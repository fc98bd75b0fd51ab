package com.brabeza.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * The start of the usage chart; its time of day is where the chart's bars snap.
 */
public class TimeSnapper {

    private static Date date = null;

    private final Calendar time = Calendar.getInstance();

    public TimeSnapper() {
        time.setTime(getDate());
    }

    public static Date getDate() {
        return date != null ? date : TimelineDates.getStart();
    }

    public static void setDate(Date d) {
        date = d;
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
