/*
 * Turns the chosen level of a combo box into the list of ranges kept in the LEVEL filter slot of a
 * FilterToolBar, replacing what the slot held.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.DateRanges;

/**
 * Level combo: tasks up to an outline level (field 8), or the summaries (field 7).
 */
class LevelChangeListener extends AbstractAction {
    final FilterToolBar owner;

    LevelChangeListener(FilterToolBar toolBar) {
        super();
        owner = toolBar;
    }

    public void actionPerformed(ActionEvent e) {
        // Nothing is stored while the tool bar has no owner or is refreshing, or when
        // checkRestricted reports that no change is allowed.
        if (FilterToolBar.getOwnerOf(owner) == null || FilterToolBar.isRefreshingOf(owner)) {
            return;
        }
        if (FilterToolBar.checkRestricted(owner)) {
            return;
        }
        String level = (String) ((JComboBox) e.getSource()).getSelectedItem();
        LinkedList<DateRanges> ranges = null;
        if (level == null || level.equals(FilterToolBar.LEVEL_ALL)) {
            ranges = null;
        } else if (level.equals(FilterToolBar.LEVEL_OPTION)) {
            ranges = DateRanges.ofType(7);
        } else {
            ranges = new LinkedList<DateRanges>();
            // Any other item is read as a number, so "3" gives the single range field 8 at most 3;
            // text that is not a number makes Integer.valueOf throw.
            ranges.add(new DateRanges(8, DateRanges.AT_MOST, Integer.valueOf(level)));
        }
        FilterToolBar.setFilterSlotOf(owner, FilterField.LEVEL, ranges);
    }
}
