/*
 * A tooltip that installs its look from CustomToolTipUI on construction and on UI updates, and
 * keeps an offset and a scroll value; setting the offset resets scroll to zero.
 */
package com.brabeza.calendar;

import javax.swing.JToolTip;

public class CustomToolTip extends JToolTip {
    protected int offset = 0;
    protected int scroll = 0;

    public CustomToolTip() {
      updateUI();
    }

    @Override
    public void updateUI() {
      setUI(CustomToolTipUI.createUI(this));
    }

    public void setOffset(int value) {
      offset = value;
      scroll = 0;
    }

    public int getOffset() {
      return offset;
    }

    public int getScroll() {
      return scroll;
    }
  }
