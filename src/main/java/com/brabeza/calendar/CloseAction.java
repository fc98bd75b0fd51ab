/*
 * A Swing action that closes the current document. It clears the filter panel's selections while
 * the project is still loaded, then closes the document and calls SPVFrame.updateState(1, null).
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * File Close action
 */
class CloseAction extends AbstractAction {
	final SPVFrame host;


	CloseAction(SPVFrame host,String close_text, Icon icon) {
		super(close_text,icon);
		this.host = host;
	}

	public void actionPerformed(ActionEvent e) {
		SPVFrame.getFilterPanel().resetSelections(); // while the project is there
		SPVFrame.getDocument().close();
		SPVFrame.updateState(1, null);
	}
}
