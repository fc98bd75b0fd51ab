package com.brabeza;

/**
 * Working time of a project, for converting between time units.
 */
public interface WorkCalendar {
    int getMinutesPerDay();

    int getMinutesPerWeek();

    int getDaysPerMonth();
}
