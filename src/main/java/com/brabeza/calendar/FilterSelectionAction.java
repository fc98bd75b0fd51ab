/*
 * Combo-box action that turns the selected filter mode into a list of date ranges and stores it in
 * the owning toolbar's TYPE filter slot. TYPE_ALL, or any mode not listed, stores null.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.DateRanges;

class FilterSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    FilterSelectionAction(FilterToolBar toolBar, String name) {
        super(name);
        owner = toolBar;
    }

    public void actionPerformed(ActionEvent e) {

        // Does nothing while the toolbar has no owner.
        if (FilterToolBar.getOwnerOf(owner) == null) {
            return;
        }
        // The event source must be a JComboBox whose items are Strings.
        String mode = ((String) ((JComboBox) e.getSource()).getSelectedItem());
        LinkedList ranges = null;
        if (!mode.equals(FilterToolBar.TYPE_ALL)) {
            if ((mode.equals((FilterToolBar.TYPE_OPTION_1)))) {
                ranges = DateRanges.ofType(7);
            }
            else if ((mode.equals((FilterToolBar.TYPE_OPTION_2)))) {
                ranges = DateRanges.ofType(189);
            }
            else if ((mode.equals((FilterToolBar.TYPE_OPTION_3)))) {
                ranges = DateRanges.ofType(11);
            }
            else if ((mode.equals(FilterToolBar.EXTRA_LABEL_1))) {
                // EXTRA_LABEL_1 uses DateRanges.between(0, -1) instead of a type code.
                ranges = DateRanges.between(0, -1);
            }
        }
        FilterToolBar.setFilterSlotOf(owner, FilterField.TYPE, ranges);
    }
}
