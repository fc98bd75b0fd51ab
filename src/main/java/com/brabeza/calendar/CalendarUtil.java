package com.brabeza.calendar;

import java.util.Calendar;

/**
 * Calendar helpers of the filters and usage views.
 */
public class CalendarUtil {

  /**
   * Sets the calendar to the start of its day, or to the start of its month.
   */
  public static void truncate(Calendar cal, boolean toMonth) {
    // Moves within the month only; the month is never changed.
    if (toMonth) {
      cal.set(Calendar.DAY_OF_MONTH, 1);
    }
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
  }

  /**
   * @param month0 month, january = 0
   * @return quarter 1..4
   */
  public static int quarterOf(int month0) {
    // For example, months 0 to 2 give 1 and month 11 gives 4.
    return month0 / 3 + 1;
  }
}
