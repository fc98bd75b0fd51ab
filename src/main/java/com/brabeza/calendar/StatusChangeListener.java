/*
 * Turns the status combo's choice into a list of criteria and stores it in the toolbar's STATUS
 * slot; null means no status criteria. Each criterion names a field number, a comparison and a
 * value: field 5 with a percentage, and fields 2 and 3 with the current time. A choice can produce
 * several criteria; in progress, for example, gives two: above 0 and below 100.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.DateRanges;

/**
 * Status combo: criteria on the % complete (field 5) and the dates of a task.
 */
class StatusChangeListener extends AbstractAction {
    final FilterToolBar owner;

    StatusChangeListener(FilterToolBar toolBar, String name) {
        super(name);
        owner = toolBar;
    }

    public void actionPerformed(ActionEvent e) {
        // With no owner for the toolbar the event is dropped and the slot is left as it was.
        if (FilterToolBar.getOwnerOf(owner) == null) {
            return;
        }
        // The event source has to be a JComboBox whose entries are strings.
        String mode = (String) ((JComboBox) e.getSource()).getSelectedItem();
        LinkedList<DateRanges> ranges = null;
        // Read once per choice, so the date criteria compare with the moment of selection, not
        // with the moment the filter is run.
        Date now = new Date();
        if (mode == null || mode.equals(FilterToolBar.STATUS_ALL)) {
            ranges = null;
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_1)) {
            // not started
            ranges = status(DateRanges.EQUALS, 0);
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_2)) {
            // in progress
            ranges = status(DateRanges.GREATER, 0);
            // Appended to the list holding the above-0 criterion, so the result has two entries.
            ranges.addAll(status(DateRanges.LESS, 100));
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_3)) {
            // completed
            ranges = status(DateRanges.AT_LEAST, 100);
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_4)) {
            // not completed
            ranges = status(DateRanges.LESS, 100);
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_5)) {
            // late: due before now and not completed
            ranges = status(DateRanges.LESS, 100);
            ranges.add(new DateRanges(3, DateRanges.LESS, now));
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_6)) {
            // late to start: due to start before now and not started
            ranges = status(DateRanges.EQUALS, 0);
            ranges.add(new DateRanges(2, DateRanges.LESS, now));
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_7)) {
            // upcoming: starts after now
            ranges = new LinkedList<DateRanges>();
            ranges.add(new DateRanges(2, DateRanges.GREATER, now));
        }
        FilterToolBar.setFilterSlotOf(owner, FilterField.STATUS, ranges);
    }

    /**
     * One criterion on field 5 with the percentage boxed as an Integer, in a new list that callers
     * may append to.
     */
    private static LinkedList<DateRanges> status(int op, int percent) {
        LinkedList<DateRanges> ranges = new LinkedList<DateRanges>();
        ranges.add(new DateRanges(5, op, Integer.valueOf(percent)));
        return ranges;
    }
}
