package com.brabeza.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Maps dates to x positions of the usage chart: one period (day, three days, week or month by the
 * zoom level) is 40 pixels wide, counted from the origin and shifted by the scroll offset.
 */
public class TimeScale {

    static final float PERIOD_WIDTH = 40.0f;

    private final Date origin;
    private final int zoomLevel;
    private int offset = 0;

    public TimeScale(Date origin, int zoomLevel) {
        this.origin = origin;
        this.zoomLevel = zoomLevel;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public float getPosition(Date date) {
        // The offset counts periods, not pixels: offset 2 shifts everything 80 px to the left.
        return (float) ((periods(date) - offset) * PERIOD_WIDTH);
    }

    /** Periods from the origin to the date. */
    double periods(Date date) {
        // Month mode: whole months plus the day difference as a share of the target month,
        // ignoring the time of day. For example, Jan 20 to Feb 5 of a 28-day February gives 1 + (5
        // - 20) / 28 ≈ 0.46.
        if (zoomLevel >= 3) {
            Calendar from = Calendar.getInstance();
            from.setTime(origin);
            Calendar to = Calendar.getInstance();
            to.setTime(date);
            int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                    + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
            double day = (to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH)) / (double) to.getActualMaximum(Calendar.DAY_OF_MONTH);
            return months + day;
        }
        // For example, at zoom 2 (weeks) 14 days give 2 periods, that is 80 px.
        return (date.getTime() - origin.getTime()) / (86400000.0 * daysPerPeriod());
    }

    /** Start of the given period counted from the origin. */
    Date getDate(int period) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(origin);
        if (zoomLevel >= 3) {
            // Calendar clamps the day of month, so Jan 31 plus one month gives the last day of
            // February.
            cal.add(Calendar.MONTH, period);
        } else {
            cal.add(Calendar.DATE, period * daysPerPeriod());
        }
        return cal.getTime();
    }

    private int daysPerPeriod() {
        // 1 is three days and 2 a week; 0 and any other value below 3 are one day.
        return zoomLevel == 1 ? 3 : zoomLevel == 2 ? 7 : 1;
    }
}
