package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionForwarder implements ActionListener {

    ActionForwarder(RefreshablePanel panel) {
        owner = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        RefreshablePanel.refresh(owner);
    }

    final RefreshablePanel owner;
}
