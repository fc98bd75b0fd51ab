/*
 * Draws a task's calendar box as a filled, outlined rectangle. It writes the task name on the
 * first text line and the start and end dates on the second, each cut to the box width, as far as
 * the box height allows. In the view modes from 3 up it also adds a light gray frame below the two
 * text lines.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Date;

import com.brabeza.Item;

/**
 * The calendar box of one task: its name and dates on a card, coloured as active, selected or normal.
 */
class ItemBox extends SelectableComponent {

    final Item item;
    final ProjectView view;

    ItemBox(Item item, ItemSelection selection, ProjectView view) {
        super(selection, view);
        this.item = item;
        this.view = view;
        setFont(new Font(Font.DIALOG, Font.PLAIN, 11));
        setToolTipText(item.getName());
    }

    public void setColors(Color bg, Color fg) {
        // One less than the size, so the outline's right and bottom edges fall inside the
        // component.
        int w = getWidth() - 1;
        int h = getHeight() - 1;
        painter.addFilledRect(true, 0, 0, w, h);
        updateActive();
        painter.addRect(true, 0, 0, w, h);
        painter.setColor(true, fg);
        FontMetrics metrics = getFontMetrics(getFont());
        int line = metrics.getHeight();
        // Text appears only when the box is tall enough. For a font height of 14, the name needs h
        // of at least 14 and the dates need h of at least 30.
        if (h >= line) {
            painter.setFont(true, getFont());
            // The name starts 3 pixels in and is cut to w - 6, which leaves a 3 pixel margin on
            // each side.
            painter.drawString(true, truncateToWidth(metrics, null, item.getName(), w - 6), 3, metrics.getAscent() + 1);
            if (h >= 2 * line + 2) {
                // Values 2 and 3 of the item are cast to Date, so they must hold dates (start and
                // end) for this to work.
                String dates = DateFormatter.formatDate((Date) item.getValue(2)) + " - "
                        + DateFormatter.formatDate((Date) item.getValue(3));
                painter.drawString(true, truncateToWidth(metrics, null, dates, w - 6), 3, line + metrics.getAscent() + 1);
            }
            painter.setColor(true, fg);
        }
        if (view.getViewMode() >= 3) {
            drawFrame(0, 2 * line, w, Color.LIGHT_GRAY);
        }
    }
}
