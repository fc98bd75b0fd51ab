package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

class ComboSelectionAction extends AbstractAction {

    ComboSelectionAction(FilterToolBar filtertoolbar) {
        super();
        owner = filtertoolbar;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (null != FilterToolBar.getOwnerOf(owner)) {
            String s = (String)((JComboBox)actionEvent.getSource()).getSelectedItem();
            LinkedList linkedlist;
            if (null == s || s.equals(FilterToolBar.RESOURCE_ALL)) {
                linkedlist = null;
                if (FilterToolBar.skipFlag != 0)
                    linkedlist = FilterToolBar.parseDateRangeOf(owner, s);
            } else {
                linkedlist = FilterToolBar.parseDateRangeOf(owner, s);
            }
            if (!FilterToolBar.isRefreshingOf(owner))
                FilterToolBar.setFilterSlotOf(owner, FilterField.RESOURCE, linkedlist);
        }
    }

    final FilterToolBar owner;
}
