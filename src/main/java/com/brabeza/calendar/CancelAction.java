/*
 * An action for a selection dialog's button: when fired, it passes its owning dialog to
 * SelectionDialog.cancelDialog.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
   final SelectionDialog owner;

   CancelAction(SelectionDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      SelectionDialog.cancelDialog(owner);
   }
}
