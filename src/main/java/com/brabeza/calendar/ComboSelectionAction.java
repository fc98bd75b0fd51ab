package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

class ComboSelectionAction extends AbstractAction {

    ComboSelectionAction(FilterToolBar toolBar) {
        super();
        owner = toolBar;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (null != FilterToolBar.getOwnerOf(owner)) {
            String selection = (String)((JComboBox)actionEvent.getSource()).getSelectedItem();
            LinkedList ranges;
            if (null == selection || selection.equals(FilterToolBar.RESOURCE_ALL)) {
                ranges = null;
                if (FilterToolBar.skipFlag != 0)
                    ranges = FilterToolBar.parseDateRangeOf(owner, selection);
            } else {
                ranges = FilterToolBar.parseDateRangeOf(owner, selection);
            }
            if (!FilterToolBar.isRefreshingOf(owner))
                FilterToolBar.setFilterSlotOf(owner, FilterField.RESOURCE, ranges);
        }
    }

    final FilterToolBar owner;
}
