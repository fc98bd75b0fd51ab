package com.brabeza.calendar;

/**
 * Switch map of {@link DatePart}: DATE is case 1, NUMBER case 2.
 */
class ModeOrdinals {
  static final int[] map = new int[DatePart.values().length];

  static {
    map[DatePart.DATE.ordinal()] = 1;
    map[DatePart.NUMBER.ordinal()] = 2;
  }
}
