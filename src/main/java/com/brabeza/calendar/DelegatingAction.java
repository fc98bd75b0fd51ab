/*
 * Named Swing action that passes every firing to SelectionDialog.acceptDialog for the dialog given
 * at construction.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {
   final SelectionDialog owner;

   DelegatingAction(SelectionDialog owner, String name) {
      super(name);
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      SelectionDialog.acceptDialog(owner);
   }
}
