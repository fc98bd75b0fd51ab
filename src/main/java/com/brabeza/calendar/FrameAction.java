package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FrameAction
    extends AbstractAction
{

    final SPVFrame frame;
    final MenuModel owner;

    FrameAction(MenuModel menumodel, String s, Icon icon, SPVFrame spvframe)
    {
        super(s, icon);
        owner = menumodel;
        frame = spvframe;
    }

    public void actionPerformed(ActionEvent ae)
    {
        frame.performAction();
    }
}
