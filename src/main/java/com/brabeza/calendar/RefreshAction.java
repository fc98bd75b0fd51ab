/*
 * Action that refreshes whichever view is currently selected: any ColumnTable, the resource view,
 * or the calendar view, checked in that order; any other selection does nothing.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class RefreshAction extends AbstractAction {
    final ActionHost owner;

    RefreshAction(ActionHost actionHost, String name, Icon icon) {
        super(name, icon);
        owner = actionHost;
    }

    public void actionPerformed(ActionEvent e) {
        // Tested first, so a selected view that is a ColumnTable is refreshed through this branch.
        if (SPVFrame.views.getSelected() instanceof ColumnTable) {
            ColumnTable table = (ColumnTable) SPVFrame.views.getSelected();
            table.refresh();
            return;

        }

        if (SPVFrame.views.getSelected() == SPVFrame.resourceView) {
            SPVFrame.resourceView.refresh();
            return;

        }

        if (SPVFrame.views.getSelected() == SPVFrame.calendarView) {
            SPVFrame.calendarView.refresh();
        }
    }
}
