/*
 * Collects the dates, values and note of one entry through setters and validates them in addTo.
 * Only an entry that passes every check is stored in a static per-task map and bound to its task.
 * describe() then builds a one-line summary from whichever fields are set.
 */
package com.brabeza.calendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import com.brabeza.Amount;
import com.brabeza.Item;

/**
 * Builds one entry of the entry panel and adds it to a task. The entries are kept in memory, per task.
 */
public class EntryBuilder {
    /**
     * Shared by every builder. Each task maps to the builders added to it, in the order they were
     * added, and a task's list is created the first time something is added to it.
     */
    private static final HashMap<Item, List<EntryBuilder>> entries = new HashMap<Item, List<EntryBuilder>>();

    private Item item = null;
    /**
     * A null field means the value was not entered; addTo and describe both skip null fields.
     */
    private Date startDate = null, endDate = null, date = null, secondDate = null;
    private Amount period = null, rate = null, amount = null;
    private Integer count = null;
    private String note = "";

    public EntryBuilder() {
    }

    public void setItem(Item item) { this.item = item; }

    public void setStartDate(Date d) { startDate = d; }

    public void setEndDate(Date d) { endDate = d; }

    public void setDate(Date d) { date = d; }

    public void setSecondDate(Date d) { secondDate = d; }

    public void setPeriod(Amount a) { period = a; }

    public void setRate(Amount a) { rate = a; }

    public void setAmount(Amount a) { amount = a; }

    /**
     * The int is boxed here, so count stays null until this setter is called.
     */
    public void setCount(int c) { count = c; }

    public void setNote(String s) { note = s; }

    /**
     * Checks the entry and, when it holds, adds it to the task.
     * @return the errors found; empty when the entry was added
     */
    public ArrayList<String> addTo(Item target) {
        ArrayList<String> errors = new ArrayList<String>();
        // The start/end pair wins over the date/secondDate pair. For example, with no start date
        // but a date set, the date is used as the first date.
        Date first = null != startDate ? startDate : date;
        Date last = null != endDate ? endDate : secondDate;
        if (null == target) {
            errors.add(Messages.getMessage("entrybuilder.error.task"));
        }
        if (null == first) {
            errors.add(Messages.getMessage("entrybuilder.error.date"));
        }
        // At least one of these values is needed: a last date, a period, a count, a rate or an
        // amount.
        if (null == last && null == period && null == count && null == rate && null == amount) {
            errors.add(Messages.getMessage("entrybuilder.error.value"));
        }
        // The order is only checked when both dates are present; equal dates pass because before()
        // is false for them.
        if (null != first && null != last && last.before(first)) {
            errors.add(Messages.getMessage("entrybuilder.error.order"));
        }
        // count is a percentage, so 0 to 100 inclusive is allowed and 101 or -1 is rejected.
        if (null != count && (count < 0 || count > 100)) {
            errors.add(Messages.getMessage("entrybuilder.error.percent"));
        }
        // Each non-null amount that is zero or negative adds its own message, so a bad rate and a
        // bad amount give the same message twice.
        for (Amount a : new Amount[] { period, rate, amount }) {
            if (null != a && a.getValue() <= 0) {
                errors.add(Messages.getMessage("entrybuilder.error.amount"));
            }
        }
        // Only a fully valid entry binds the task and is stored. With a null target and no date,
        // two errors come back and the map is untouched.
        if (errors.isEmpty()) {
            item = target;
            entries.computeIfAbsent(target, k -> new ArrayList<EntryBuilder>()).add(this);
        }
        return errors;
    }

    /** One line: task, date or dates, the value and the note. */
    public String describe() {
        StringBuilder s = new StringBuilder();
        // item stays null until setItem or a successful addTo, and then the line starts without a
        // task name.
        if (null != item) {
            s.append(item.getName()).append(": ");
        }
        Date first = null != startDate ? startDate : date;
        Date last = null != endDate ? endDate : secondDate;
        if (null != first) {
            s.append(DateFormatter.formatDefault(first));
        }
        if (null != last) {
            s.append(" - ").append(DateFormatter.formatDefault(last));
        }
        if (null != period) {
            s.append(", ").append(Messages.getMessage("entrybuilder.period")).append(' ').append(period);
        }
        if (null != count) {
            s.append(", ").append(count).append('%');
        }
        if (null != rate) {
            s.append(", ").append(Messages.getMessage("entrybuilder.rate")).append(' ').append(rate);
        }
        if (null != amount) {
            s.append(", ").append(Messages.getMessage("entrybuilder.amount")).append(' ').append(amount);
        }
        // The null check is needed because setNote can store null over the default empty note.
        if (null != note && note.length() > 0) {
            s.append(" (").append(note).append(')');
        }
        return s.toString();
    }
}
