/*
 * Lets SPVFrame.prepareExit run, then ends the JVM with status 0; the stored MenuModel is not used
 * by actionPerformed.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ExitAction
    extends AbstractAction
{

    final MenuModel owner;

    ExitAction(MenuModel menuModel, String name, Icon icon)
    {
        super(name, icon);
        owner = menuModel;
    }

    public void actionPerformed(ActionEvent ae)
    {
        SPVFrame.prepareExit();
        System.exit(0);
    }
}
