package com.brabeza.calendar;

/**
 * Layout flag of FormPanel; stays false.
 */
public class LayoutFlags
{
    public static boolean singlePass = false;
}
