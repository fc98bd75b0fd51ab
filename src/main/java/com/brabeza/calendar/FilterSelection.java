package com.brabeza.calendar;

/**
 * The current filter selection of a {@link FilterToolBar}.
 */
public class FilterSelection {
}
