package com.brabeza.calendar;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

final class CenteredCellRenderer extends DefaultTableCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable jTable, Object object, boolean b, boolean b1, int i, int i1)
    {
        super.getTableCellRendererComponent(jTable, object, b, b1, i, i1);
        setHorizontalAlignment(SwingConstants.RIGHT);
        return this;
    }
}
