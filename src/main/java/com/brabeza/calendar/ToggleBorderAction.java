/*
 * Each call flips a flag held on the menu model and uses it to choose which of the model's two
 * panes gets the empty border and which gets the bevel border, then refreshes the frame.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Action that switches the empty and bevel borders between two panes.
 */
class ToggleBorderAction extends AbstractAction
{
    final EmptyBorder emptyBorder;
    final BevelBorder bevelBorder;
    final MenuModel owner;

    ToggleBorderAction(MenuModel owner, String text, Icon icon,
                       EmptyBorder emptyBorder, BevelBorder bevelBorder) {
        super(text, icon);
        this.owner = owner;
        this.emptyBorder = emptyBorder;
        this.bevelBorder = bevelBorder;
    }

    public void actionPerformed(ActionEvent e)
    {
        {

            // The flag lives on the owner, so it is shared state; starting from false, the first
            // call gives the primary pane the bevel border.
            owner.bordersSwapped = !owner.bordersSwapped;

            if(owner.bordersSwapped) {
                owner.secondaryPane.setBorder(emptyBorder);
                owner.primaryPane.setBorder(bevelBorder);
            } else {
                owner.primaryPane.setBorder(emptyBorder);
                owner.secondaryPane.setBorder(bevelBorder);
            }

            // Refresh UI.
            SPVFrame.refresh(true);
        }
    }
}
