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

    StatusChangeListener(FilterToolBar f, String n) {
        super(n);
        owner = f;
    }

    public void actionPerformed(ActionEvent e) {
        if (FilterToolBar.getOwnerOf(owner) == null) {
            return;
        }
        String mode = (String) ((JComboBox) e.getSource()).getSelectedItem();
        LinkedList<DateRanges> l = null;
        Date now = new Date();
        if (mode == null || mode.equals(FilterToolBar.STATUS_ALL)) {
            l = null;
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_1)) {
            // not started
            l = status(DateRanges.EQUALS, 0);
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_2)) {
            // in progress
            l = status(DateRanges.GREATER, 0);
            l.addAll(status(DateRanges.LESS, 100));
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_3)) {
            // completed
            l = status(DateRanges.AT_LEAST, 100);
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_4)) {
            // not completed
            l = status(DateRanges.LESS, 100);
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_5)) {
            // late: due before now and not completed
            l = status(DateRanges.LESS, 100);
            l.add(new DateRanges(3, DateRanges.LESS, now));
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_6)) {
            // late to start: due to start before now and not started
            l = status(DateRanges.EQUALS, 0);
            l.add(new DateRanges(2, DateRanges.LESS, now));
        } else if (mode.equals(FilterToolBar.STATUS_OPTION_7)) {
            // upcoming: starts after now
            l = new LinkedList<DateRanges>();
            l.add(new DateRanges(2, DateRanges.GREATER, now));
        }
        FilterToolBar.setFilterSlotOf(owner, FilterField.STATUS, l);
    }

    private static LinkedList<DateRanges> status(int op, int percent) {
        LinkedList<DateRanges> l = new LinkedList<DateRanges>();
        l.add(new DateRanges(5, op, Integer.valueOf(percent)));
        return l;
    }
}
