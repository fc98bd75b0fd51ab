/*
 * Swing action that clears the filter toolbar's date preset by applying an empty name with null,
 * but only while FilterToolBar.getOwnerOf finds an owner for it.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction
{
  final FilterToolBar owner;

  ClearAction(FilterToolBar filterToolBar, String name)
  {
    super(name);
    owner = filterToolBar;
  }

  public void actionPerformed(ActionEvent event)
  {
    if (null != FilterToolBar.getOwnerOf(owner))
      owner.applyDatePreset("", null);
  }
}
