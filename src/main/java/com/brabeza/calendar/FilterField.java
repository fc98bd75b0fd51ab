package com.brabeza.calendar;

/**
 * The filter slots of the {@link FilterToolBar}, in the order of its filter values.
 */
public enum FilterField {
  STATUS, TYPE, DATE, LEVEL, RESOURCE
}
