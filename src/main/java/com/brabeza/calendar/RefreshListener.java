/*
 * Listener that reloads the table of the ContentPanel it was built for whenever an action event
 * arrives.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
   final ContentPanel owner;

   RefreshListener(ContentPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.table.reload();
   }
}
