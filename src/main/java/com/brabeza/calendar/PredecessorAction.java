/*
 * A Swing action that, when fired, sets ActivityDetailPanel's view mode to RESOURCE_PREDECESSOR;
 * the host passed to the constructor is only stored.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * View predecessor action
 */
class PredecessorAction extends AbstractAction {
	final ActionHost menu;

	PredecessorAction(ActionHost menu, String name) {
		super( name );
		this.menu = menu;
	}

	public void actionPerformed( ActionEvent e ) {
		ActivityDetailPanel.setViewMode(ViewMode.RESOURCE_PREDECESSOR);
	}
}
