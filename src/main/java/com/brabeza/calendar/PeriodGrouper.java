/*
 * Regroups a map of per-day PeriodValues, keyed by millisecond times, into a map keyed by period
 * start. For each period it keeps the value with the largest getValue. Period 1 and 2 use
 * nextPeriodStart with 3- and 7-day spans, 3 and 4 truncate the calendar through
 * CalendarUtil.truncate, and any other code keeps the day.
 */
package com.brabeza.calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class PeriodGrouper extends UsageCalculator {
  public static HashMap groupByPeriod(HashMap data, int period) {
    // When the flag is true, the input map is returned unchanged at its first key.
    boolean byteIn = ProjectContext.flag;
    HashMap result = new HashMap();
    for (Object dayKey : data.keySet()) {
      String key = dayKey.toString();
      if (byteIn)
        return data;
      PeriodValue pValue = (PeriodValue) data.get(key);
      long millis = Long.parseLong(key);
      GregorianCalendar cal = new GregorianCalendar();
      cal.setTimeInMillis(millis);
      GregorianCalendar end = (GregorianCalendar) cal.clone();
      switch (period) {
        case 1: {
          int days = 3;
          nextPeriodStart(days, millis, cal).add(Calendar.DATE, days);
          if (!byteIn)
            break;
        }
        case 2: {
          int days = 7;
          end = nextPeriodStart(days, millis, cal);
          end.add(Calendar.DATE, days);
          if (!byteIn)
            break;
        }
        case 3:
        case 4: {
          CalendarUtil.truncate(cal, true);
          end.setTimeInMillis(cal.getTimeInMillis());
          end.add(Calendar.MONTH, 1);
          if (!byteIn)
            break;
        }
        default:
          end.add(Calendar.DATE, 1);
      }
      // The result key is read from cal after the period-specific step.
      Long startKey = new Long(cal.getTimeInMillis());
      if (result.containsKey(startKey)) {
        PeriodValue sValue = (PeriodValue) result.get(startKey);
        // A strictly larger value replaces the stored one, so ties keep whichever entry HashMap
        // iteration met first; days with 4 and 7 in the same period keep 7.
        if (pValue.getValue() > sValue.getValue()) {
          result.put(startKey, pValue);
        }
        if (byteIn) {
          result.put(startKey, pValue);
        }
      } else {
        result.put(startKey, pValue);
      }
      if (byteIn)
        break;
    }
    return result;
  }
}
