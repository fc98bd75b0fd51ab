/*
 * Opens a file handed over by a macOS open-file event, then reloads the main frame once a document
 * is loaded.
 */
package com.brabeza.calendar;

import com.brabeza.mfa.MacFileOpenListener;

final class MacFileOpenHandler implements MacFileOpenListener {

	public void macFileHasOpened(String fileName) {

		SPVFrame.openFile(fileName);

		if (SPVFrame.isLoaded()) {

			SPVFrame.mainFrame.reload();
		}
	}
}
