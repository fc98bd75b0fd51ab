/*
 * A toolbar action that, on every invocation, passes the currently selected view to the shared
 * controller's execute; the stored menu model and the event are not read.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ToolbarAction extends AbstractAction {
  final MenuModel owner;

  ToolbarAction(MenuModel menuModel, String str, Icon icon) {
    super(str, icon);
    owner = menuModel;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    SPVFrame.controller.execute(SPVFrame.views.getSelected());
  }
}
