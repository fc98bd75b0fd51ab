package com.brabeza.calendar;

import java.util.Date;

/**
 * The state of the usage chart: zoom level, time scale and the date at the right edge of the chart.
 */
public class ViewState {

    /** 0 days, 1 three days, 2 weeks, 3 months (quarter lines), 4 months (year lines). */
    public int zoomLevel = 0;
    private TimeScale timeScale = null;
    private Date startDate = null;

    /** The right-edge date: its position is the width of the chart. */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public TimeScale getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(TimeScale timeScale) {
        this.timeScale = timeScale;
    }
}
