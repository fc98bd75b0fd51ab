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
        SPVFrame.getInstance().reset();
        SPVFrame.update(0, null);
    }
}
