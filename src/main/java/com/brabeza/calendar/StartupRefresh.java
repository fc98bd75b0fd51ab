package com.brabeza.calendar;

/**
 * Runs on the event thread at the end of the start: shows the window and opens the file named on the command line.
 */
class StartupRefresh implements Runnable {

    final StartupThread2 owner;

    StartupRefresh(StartupThread2 startupThread) {
        owner = startupThread;
    }

    public void run() {
        owner.frame.setLocationRelativeTo(null);
        owner.frame.setVisible(true);
        if (SPVFrame.getStartFile() != null)
            SPVFrame.openFile(SPVFrame.getStartFile());
    }
}
