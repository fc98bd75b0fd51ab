package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer
{
    TimelineTableModel model = null;

    // Colors used by renderer.
    private static Color whiteBackground     = Color.WHITE;
    private static Color weekendBackground   = new Color(235, 235, 235);
    private static Color selectedBackground  = new Color(220, 220, 255);
    private static Color highlightBackground = new Color(255, 252, 196);
    private static NumberFormat hoursFormat = new DecimalFormat("0.##");

    // Class constructor.
    public DateCellRenderer(TimelineTableModel model) {
        super();
        this.model = model;
    }

    // Render table cell to component.
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                    boolean isSelected, boolean hasFocus,
                                                    int rowIndex, int columnIndex)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, columnIndex);
        // Hours only, so that they fit the narrow period columns.
        if(value instanceof PeriodValue)
            setText(hoursFormat.format(((PeriodValue)value).getValue()) + Messages.getMessage("datecellrenderer.hours"));

        // Remove icons and tooltips, if any.
        this.setIcon(null);
        this.setToolTipText(null);

        if(isSelected) {
            setBackground(selectedBackground);
        } else {
            // Reset color to neutral first.
            setBackground(whiteBackground);
        }

        if(!isSelected && (2 != model.getDataSource().getRowStatus(rowIndex))) {
            setBackground(highlightBackground);
        }

        // Weekend days get their own background in view mode 0, unless selected.
        long timeInMillis = Long.parseLong(((Row)model.getColumn(table.convertColumnIndexToModel(columnIndex))).value);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int viewType = model.getViewMode();
        if(!isSelected && (viewType == 0) &&
           ((dayOfWeek == Calendar.SUNDAY) || (dayOfWeek == Calendar.SATURDAY))) {

                // Assign colored background if day is of weekend.
                setBackground(weekendBackground);
            }

        return this;
    }
}
