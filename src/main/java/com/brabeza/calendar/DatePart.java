package com.brabeza.calendar;

/**
 * What a {@link DateInputDialog} asks for.
 */
public enum DatePart {
  DATE, NUMBER
}
