package com.brabeza.calendar;

import java.awt.Dimension;

import javax.swing.JPanel;

class FixedWidthPanel extends JPanel {

    FixedWidthPanel(ContentPanel contentPanel) {
        owner = contentPanel;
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
