/*
 * Action listener that ignores the event and calls the static RefreshablePanel.refresh on the
 * panel given at construction.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener
{
  final RefreshablePanel owner;

  RefreshActionListener(RefreshablePanel refreshablePanel)
  {
    owner = refreshablePanel;
  }

  public void actionPerformed(ActionEvent event)
  {
    RefreshablePanel.refresh(owner);
  }
}
