/*
 * Passes every activation to the given SPVFrame's performAction and ignores the event; the
 * MenuModel is kept but not used here.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class FrameAction
    extends AbstractAction
{

    final SPVFrame frame;
    final MenuModel owner;

    FrameAction(MenuModel menuModel, String name, Icon icon, SPVFrame frame)
    {
        super(name, icon);
        owner = menuModel;
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent ae)
    {
        frame.performAction();
    }
}
