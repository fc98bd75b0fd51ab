/*
 * Startup thread: runs the frame's initializer, builds the full GUI on success or a basic one
 * otherwise, then queues a refresh on the event thread.
 */
package com.brabeza.calendar;

import javax.swing.SwingUtilities;

class StartupThread2 extends Thread
{
    final SPVFrame frame;

    StartupThread2(SPVFrame frame) {
        this.frame = frame;
    }

    @Override
    public void run()
    {
        if(SPVFrame.getInitializer(frame).initialize()) {
            SPVFrame.initGui(frame);
        } else {
            frame.initBasicGui();
        }
        // Continue on the event dispatch thread.
        SwingUtilities.invokeLater(new StartupRefresh(this));
    }
}
