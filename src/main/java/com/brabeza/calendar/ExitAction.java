package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExitAction
    extends AbstractAction
{

    final MenuModel owner;

    ExitAction(MenuModel menumodel, String s, Icon icon)
    {
        super(s, icon);
        owner = menumodel;
    }

    public void actionPerformed(ActionEvent ae)
    {
        SPVFrame.prepareExit();
        System.exit(0);
    }
}
