package com.brabeza.calendar;

import java.util.Date;

/**
 * Told when the range of the timeline changes.
 */
public interface ScaleListener {

    void onTimelineChanged(Date startDate, Date endDate);
}
