/*
 * Any action event it receives makes the target panel's table refresh; the event itself is
 * ignored.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingListener implements ActionListener {
  final ContentPanel target;

  ForwardingListener(ContentPanel target) {
    this.target = target;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    target.table.refresh();
  }
}
