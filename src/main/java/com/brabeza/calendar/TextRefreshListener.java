/*
 * On each action event, sets the OptionsDialog preview label's text to the dialog's third label
 * text, read through static accessors.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextRefreshListener implements ActionListener {

	final OptionsDialog owner;

	TextRefreshListener(OptionsDialog dialog) {

		owner = dialog;
	}

	public void actionPerformed(ActionEvent ae) {

		OptionsDialog.getPreviewLabel().setText(OptionsDialog.getThirdLabelText());
	}
}
