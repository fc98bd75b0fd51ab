/*
 * Pairs a Date with display text, both fixed at construction; the Date reference is kept and
 * returned as given, not copied.
 */
package com.brabeza.calendar;

import java.util.Date;

public class DateLabel
{
    public DateLabel(Date date, String text)
    {
        this.date = date;
        this.text = text;
    }

    public Date getDate()
    {
        return date;
    }

    public String getText()
    {
        return text;
    }

    private Date date = null;
    private String text = null;
}
