package com.brabeza.calendar;

import java.awt.Dimension;

import javax.swing.JPanel;

class FixedWidthPanel extends JPanel {

    FixedWidthPanel(ContentPanel contentpanel1) {
        owner = contentpanel1;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(CalendarPanel.panelWidth, 30);
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    final ContentPanel owner;
}
