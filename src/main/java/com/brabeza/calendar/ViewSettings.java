package com.brabeza.calendar;

/**
 * Drawing scale of the calendar's item boxes.
 */
public class ViewSettings {

    public static double scale = 1.0;
}
