/*
 * Pairs a date with a Period granularity; both are set by the constructor.
 */
package com.brabeza.calendar;

import java.util.Date;

public class DateBucket {
    Date date = null;
    Period granularity = Period.DAY;

    public DateBucket(Date date, Period granularity) {
        this.date = date;
        this.granularity = granularity;
    }


}
