/*
 * Swing action whose button or menu entry asks the running application to update itself.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ApplyAction extends AbstractAction {
   final ActionHost owner;

   ApplyAction(ActionHost owner, String cmd, Icon icon) {
      super(cmd, icon);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      // Any other kind of application ignores the action, because this instanceof check skips the
      // update call.
      if (SPVFrame.context.getApplication() instanceof UpdatableApp) {
         ((UpdatableApp) SPVFrame.context.getApplication()).update();
      }
   }
}
