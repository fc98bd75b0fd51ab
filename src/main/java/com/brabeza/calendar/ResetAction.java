/*
 * Swing action that resets the entry returned by SPVFrame.getEntry() and then refreshes frame
 * state through SPVFrame.updateState(0, null).
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ResetAction extends AbstractAction {

    final SPVFrame frame;

    ResetAction(SPVFrame inFrame, String name, Icon icon) {
        super(name, icon);
        this.frame = inFrame;
    }

    public void actionPerformed(ActionEvent e) {
        SPVFrame.getEntry().reset();
        SPVFrame.updateState(0, null);
    }
}
