/*
 * Holds a start and an end Calendar, each captured as the current time in a time zone that every
 * instance builds from the static zoneId. The static block sets zoneId once when the class loads.
 * Each instance resolves zoneId into a TimeZone when it is constructed. Both calendars stay null
 * until updateStart and updateEnd are called.
 */
package com.brabeza.calendar;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarHolder
{
    Calendar startCal;
    Calendar endCal;
    TimeZone zone = TimeZone.getTimeZone(zoneId);

    public CalendarHolder()
    {
    }

    public void updateStart()
    {
        // Creates a new Calendar rather than changing the old one, so a reference taken earlier
        // keeps its earlier time.
        startCal = Calendar.getInstance(zone);
    }

    public void updateEnd()
    {
        endCal = Calendar.getInstance(zone);
    }
    
    // Decodes the obfuscated time zone id.
    static
    {
        char[] ai = "".toCharArray();
        for (int j = 0; j < ai.length; j++)
            switch (j % 5)
            {
            case 0: // '\0'
                ai[j] = (char)(ai[j] ^ 0x26);
                break;

            case 1: // '\001'
                ai[j] = (char)(ai[j] ^ 0x32);
                break;

            case 2: // '\002'
                ai[j] = (char)(ai[j] ^ 0x33);
                break;

            case 3: // '\003'
                ai[j] = (char)(ai[j] ^ 0x2c);
                break;

            default:
                ai[j] = (char)(ai[j] ^ 0x27);
                break;
            }
        zoneId = (new String(ai)).intern();
    }
    
    private static final String zoneId;
}
