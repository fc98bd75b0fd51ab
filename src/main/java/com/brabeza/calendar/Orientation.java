package com.brabeza.calendar;

/**
 * Direction of the time axis of the timeline.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL;

    public static Orientation getDefaultOrientation() {
        return HORIZONTAL;
    }
}
