package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class OpenAction extends AbstractAction {

    OpenAction(ActionHost actionhost, String text, Icon icon) {
        super(text, icon);
        owner = actionhost;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        SPVFrame.open(ConfigContext.getCurrent());
    }

    final ActionHost owner;
}
