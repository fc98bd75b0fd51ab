/*
 * An action that ends the process with exit code 0 when the first license check fails, and
 * otherwise records a second check's result on SPVFrame.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class QuitAction extends AbstractAction {

	final ActionHost owner;

	QuitAction(ActionHost actionHost) {
		
		owner = actionHost;
	}

	public void actionPerformed(ActionEvent ae) {

		if (!AppSupport.checkLicense(true, 0, true)){

			System.exit(0);
		}

		SPVFrame.setLicensed(AppSupport.checkLicense(false, 2, false));
	}
}
