/*
 * Builds the column beside the calendar: one FlagToggleButton and one indented name label for each
 * item, placed by hand level with the calendar's rows, with grid lines painted between the rows.
 * load replaces the items, marks all of them selected in the CalendarController, lays out the
 * rows, then has the controller recalculate and update. reload only lays out the rows again at the
 * calendar's current row height.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.brabeza.Item;

/**
 * The calendar's item list, beside its rows: a check button a task, which includes or excludes the task.
 */
class OwnerTable extends JPanel {

    private static final int WIDTH = 220;
    private static final int INDENT = 10;

    /** Bring a toggled item's box into sight. */
    boolean followSelection = true;

    private final ProjectView view;
    private final CalendarController controller;
    private final List<Item> items = new ArrayList<Item>();

    OwnerTable(ProjectView view) {
        // A null layout: reload sets every child's bounds itself.
        super(null);
        this.view = view;
        this.controller = new CalendarController(view);
        setBackground(Color.WHITE);
    }

    static CalendarController getController(OwnerTable table) {
        return table.controller;
    }

    /** The calendar boxes by the name of their row's check button (the item id). */
    static Map<String, Component> getComponentMap(OwnerTable table) {
        Map<String, Component> map = new HashMap<String, Component>();
        // Keys are the item id as a string, the same name reload gives each item's button, so a
        // button can find its calendar component.
        for (Map.Entry<Item, SelectableComponent> e : table.view.getCalendar().componentMap.entrySet()) {
            map.put(String.valueOf(e.getKey().getId()), e.getValue());
        }
        return map;
    }

    /** A new project: the calendar's tasks, all included. */
    void load(List<Item> rows) {
        items.clear();
        items.addAll(rows);
        // Cleared first so the items of a previously loaded project do not stay selected.
        controller.selectedItems.clear();
        controller.selectedItems.addAll(rows);
        reload();
        controller.recalculate();
        controller.update();
    }

    /** Lays the rows out level with the calendar's rows. */
    void reload() {
        removeAll();
        int rowHeight = view.getCalendar().rowHeight();
        for (int r = 0; r < items.size(); r++) {
            Item item = items.get(r);
            // Rows start below the calendar header. With a row height of 20, row 2 starts at
            // HEADER + 40.
            int y = CalendarPanel.HEADER + r * rowHeight;
            FlagToggleButton button = new FlagToggleButton(this, item);
            button.setName(String.valueOf(item.getId()));
            Dimension d = button.getPreferredSize();
            // Centres the button in its row: a 16 pixel button in a 20 pixel row sits 2 pixels
            // down.
            button.setBounds(4, y + (rowHeight - d.height) / 2, d.width, d.height);
            add(button);
            Object level = item.getValue(8);
            // Value 8 is treated as the outline level. Level 3 gives x = 20 + 2 * 10 = 30, while
            // level 1, a level below 1 or a value that is not an Integer gives 20.
            int x = 20 + (level instanceof Integer ? Math.max(0, (Integer) level - 1) * INDENT : 0);
            JLabel name = new JLabel(item.getName());
            name.setBounds(x, y, WIDTH - x - 2, rowHeight);
            add(name);
        }
        // The preferred height covers the header and every row, so an enclosing scroll pane can
        // scroll to the last one.
        setPreferredSize(new Dimension(WIDTH, CalendarPanel.HEADER + items.size() * rowHeight));
        revalidate();
        repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int rowHeight = view.getCalendar().rowHeight();
        g.setColor(Color.GRAY);
        g.drawLine(0, CalendarPanel.HEADER - 1, getWidth(), CalendarPanel.HEADER - 1);
        g.setColor(new Color(225, 225, 225));
        // Draws the line at the bottom of each row, one pixel above the next row's start.
        for (int r = 1; r <= items.size(); r++) {
            g.drawLine(0, CalendarPanel.HEADER + r * rowHeight - 1, getWidth(), CalendarPanel.HEADER + r * rowHeight - 1);
        }
        g.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight());
    }
}
