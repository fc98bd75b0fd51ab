/*
 * Tool bar whose four buttons all report to one listener that tells them apart by event source.
 * Copy needs no open entry and hands off to the selected view when that view is an ExportableView.
 * The other three return early without an entry, then read the current orientation and on/off flag
 * from the timeline data of ProjectEvents.ensureTimeline(true) and write the flipped value back
 * through ProjectEvents.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

import com.brabeza.spv.data.shadowData.TimelineData;

/**
 * Tool bar of the timeline view: choose the items, switch the orientation, turn the timeline on
 * or off, copy it as an image.
 */
@SuppressWarnings("serial")
public class TimelineToolBar extends JToolBar implements ActionListener {

    private final JButton selectButton = new JButton(Messages.getMessage("timelinetoolbar.select"));
    private final JButton orientationButton = new JButton(Messages.getMessage("timelinetoolbar.orientation"));
    private final JButton enableButton = new JButton(Messages.getMessage("timelinetoolbar.onoff"));
    private final JButton copyButton = new JButton(Messages.getMessage("timelinetoolbar.copy"));

    public TimelineToolBar() {
        setFloatable(false);
        for (JButton button : new JButton[] {selectButton, orientationButton, enableButton, copyButton}) {
            button.addActionListener(this);
            // Not focusable, so a click leaves keyboard focus where it was.
            button.setFocusable(false);
            add(button);
        }
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == copyButton) {
            // A selected view that cannot export ignores the copy button.
            if (SPVFrame.views.getSelected() instanceof ExportableView) {
                ((ExportableView) SPVFrame.views.getSelected()).copyToClipboard();
            }
            return;
        }
        if (SPVFrame.getEntry() == null) {
            return;
        }
        ProjectEvents events = ProjectEvents.getInstance();
        TimelineData timeline = ProjectEvents.ensureTimeline(true);
        if (source == selectButton) {
            new SelectionDialog().open(events.getSelectedItems());
        } else if (source == orientationButton) {
            // Only VERTICAL turns into HORIZONTAL; any other orientation becomes VERTICAL.
            events.setOrientation(timeline.getOrientation() == Orientation.VERTICAL
                    ? Orientation.HORIZONTAL : Orientation.VERTICAL, true);
        } else if (source == enableButton) {
            events.setTimelineFlag(!timeline.getTimelineFlag());
        }
    }
}
