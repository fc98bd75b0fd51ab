package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.DateRanges;

class FilterSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    FilterSelectionAction(FilterToolBar f, String n) {
        super(n);
        owner = f;
    }

    public void actionPerformed(ActionEvent e) {

        if (FilterToolBar.getOwnerOf(owner) == null) {
            return;
        }
        String mode = ((String) ((JComboBox) e.getSource()).getSelectedItem());
        LinkedList l = null;
        if (!mode.equals(FilterToolBar.TYPE_ALL)) {
            if ((mode.equals((FilterToolBar.TYPE_OPTION_1)))) {
                l = DateRanges.ofType(7);
            }
            else if ((mode.equals((FilterToolBar.TYPE_OPTION_2)))) {
                l = DateRanges.ofType(189);
            }
            else if ((mode.equals((FilterToolBar.TYPE_OPTION_3)))) {
                l = DateRanges.ofType(11);
            }
            else if ((mode.equals(FilterToolBar.EXTRA_LABEL_1))) {
                l = DateRanges.between(0, -1);
            }
        }
        FilterToolBar.setFilterSlotOf(owner, FilterField.TYPE, l);
    }
}
