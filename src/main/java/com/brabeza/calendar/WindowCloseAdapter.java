/*
 * Window listener that forwards only the window-closed event, sent after the window is disposed,
 * to the page setup dialog's handler.
 */
package com.brabeza.calendar;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseAdapter extends WindowAdapter
{
    final PageSetupDialog frame;

    public WindowCloseAdapter(PageSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public void windowClosed(WindowEvent e) { frame.onWindowClosed(); }
}
