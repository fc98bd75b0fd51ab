/*
 * Creates the main window's five toolbar actions with labels from Messages, each given this host
 * so it can reach the frame. It adds them to a fixed toolbar in the order open, refresh, update,
 * predecessors, quit.
 */
package com.brabeza.calendar;

import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * Owns the toolbar actions of the main window and builds the toolbar.
 */
class ActionHost {

    final SPVFrame frame;
    final Action openAction, refreshAction, applyAction, quitAction, predecessorAction;
    private final JToolBar toolBar = new JToolBar();

    ActionHost(SPVFrame frame) {
        this.frame = frame;
        openAction = new OpenAction(this, Messages.getMessage("toolbar.open"), null);
        refreshAction = new RefreshAction(this, Messages.getMessage("toolbar.refresh"), null);
        applyAction = new ApplyAction(this, Messages.getMessage("toolbar.update"), null);
        quitAction = new QuitAction(this);
        // QuitAction is built without a label, so its name is set afterwards through Action.NAME.
        quitAction.putValue(Action.NAME, Messages.getMessage("toolbar.quit"));
        predecessorAction = new PredecessorAction(this, Messages.getMessage("toolbar.predecessors"));
        toolBar.setFloatable(false);
        toolBar.add(openAction);
        toolBar.add(refreshAction);
        toolBar.add(applyAction);
        toolBar.add(predecessorAction);
        toolBar.add(quitAction);
    }

    JToolBar getToolBar() {
        return toolBar;
    }
}
