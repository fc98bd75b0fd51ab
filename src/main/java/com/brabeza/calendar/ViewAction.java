/*
 * Swing action that runs performViewAction on the view SPVFrame.views has selected: a
 * ViewController first, otherwise the primary or secondary view.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ViewAction extends AbstractAction
{
  final MenuModel owner;

  ViewAction(MenuModel menuModel, String name, Icon icon)
  {
    super(name, icon);
    owner = menuModel;
  }

  public void actionPerformed(ActionEvent event) {
    if ((SPVFrame.views.getSelected() instanceof ViewController)) {
      ViewController viewController = (ViewController)SPVFrame.views.getSelected();
      viewController.performViewAction();
      return;
    }
    // After the primary view acts, a zero Messages.counter ends here. Otherwise control goes on to
    // the secondary check, which acts only when that view is selected.
    if (SPVFrame.views.getSelected() == SPVFrame.primaryView) {
      SPVFrame.primaryView.performViewAction();
      if (Messages.counter == 0)
        return;
    }
    if (SPVFrame.views.getSelected() == SPVFrame.secondaryView)
      SPVFrame.secondaryView.performViewAction();
  }
}
