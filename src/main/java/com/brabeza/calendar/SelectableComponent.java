/*
 * Abstract Swing component that draws one item selection inside a project view and tracks which
 * instance is active. Drawing is recorded into a Flags painter, which is cleared each paint,
 * filled through the subclass's setColors according to selection state, then scaled by
 * ViewSettings.scale and drawn. select pushes the chosen item into the view and marks the
 * component dirty, and updateActive then makes it the single static activeComponent, repainting
 * the previous one.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import com.brabeza.Item;

public abstract class SelectableComponent extends JComponent implements ItemColors {

    /**
     * Shared by all instances; updateActive repaints the previous holder before this one takes
     * over.
     */
    public static SelectableComponent activeComponent = null;
    /**
     * Set by select and cleared by updateActive once this component becomes active.
     */
    public boolean dirty = false;
    public Flags painter = new Flags();
    public ItemSelection selection = null;
    public int xSteps[] = null;
    private ProjectView view;
    public int columnWidths[];
    public int rowHeights[];
    public int columnOffsets[];
    public int originX;
    public int originY;
    public int cellWidth;
    public int cellHeight;
    public static int debugLevel;

    public boolean accepts(int folderIndex, int itemIndex) {
        return true;
    }

    public abstract void setColors(Color bg, Color fg);

    public SelectableComponent(ItemSelection selection, ProjectView view) {
        super();
        this.selection = selection;
        this.view = view;
        addMouseListener(new SelectionMouseHandler(this));
    }

    /**
     * Looks the item up by the selection's id, selects it in the view, flags the details as
     * changed and marks this component dirty for updateActive.
     */
    public void select() {
        Item item = SPVFrame.getEntry().findItem(selection.getItemId());
        view.selectItem(item);
        view.getDetails().changed = true;
        dirty = true;
    }

    /**
     * Integer division truncates, so a value of 30 gives 3, 7, 15, 22 and 30 in modes 0 to 4; any
     * other mode gives 0.
     */
    public int scaleByMode(int value) {
        switch (view.getViewMode()) {
            case 0:
                return value / 10;

            case 1:
                return value / 4;

            case 2:
                return value / 2;

            case 3:
                return value * 3 / 4;

            case 4:
                return value;
        }
        return 0;
    }

    /**
     * Adds up to three horizontal lines, the first 20 below y and each next 19 lower, so y = 0
     * gives lines at 20, 39 and 58; x1 is width minus 20, not offset by x.
     */
    public void drawFrame(final int x, int y, int width, Color color) {
        int gridSize = 20;
        int line = 3;
        int x0 = x + gridSize;
        y += gridSize;
        int x1 = width - gridSize;
        for (int i = 1; i <= line; i++) {
            painter.addLine(true, x0, y, x1, y);
            y += gridSize - 1;
            if (debugLevel != 0)
                return;
        }
        painter.setColor(true, color);
    }

    /**
     * Clearing the painter first keeps commands from earlier paints from being drawn again.
     */
    public synchronized void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        this.setBackground(Color.WHITE);
        super.paintComponent(g2d);

        painter.clear();
        SPVFrame.prepareRepaint();
        if (selection.isSelected()) {
            paintSelected();
            if (debugLevel != 0) {
                paintNormal();
            }
        } else {
            paintNormal();
        }
        g2d.scale(ViewSettings.scale, ViewSettings.scale);
        painter.draw(g2d);
    }

    public void paintSelected() {
        setColors(SELECTED_BACKGROUND, SELECTED_FOREGROUND);
    }

    public void paintNormal() {
        setColors(NORMAL_BACKGROUND, NORMAL_FOREGROUND);
    }

    /**
     * With debugLevel zero, only the first matching case sets the colour: dirty or already active
     * gives light grey, otherwise selected or normal background.
     */
    public void updateActive() {
        if (activeComponent != null && activeComponent != this) {
            activeComponent.repaint();
        }
        if (dirty || activeComponent == this) {
            painter.setColor(true, Color.LIGHT_GRAY);
            activeComponent = this;
            dirty = false;
            if (debugLevel == 0)
                return;
        }
        if (selection.isSelected()) {
            painter.setColor(true, SELECTED_BACKGROUND);
            if (debugLevel == 0)
                return;
        }

        painter.setColor(true, NORMAL_BACKGROUND);
    }

    /**
     * Returns the text unchanged only if it is strictly narrower than requiredWidth; otherwise
     * finds the longest narrower prefix and drops one more character, so if eight characters fit
     * it returns seven.
     */
    public static String truncateToWidth(FontMetrics metrics, Graphics g, String text, int requiredWidth) {
        if (text == null)
            return ("");

        Rectangle2D bounds = metrics.getStringBounds(text, g);
        int fullWidth = (int) bounds.getWidth();
        if (fullWidth < requiredWidth)
            return text;

        String result = text;
        int length = text.length();

        for (int i = length; i >= 0; i--) {
            bounds = metrics.getStringBounds(text, 0, i, g);
            if ((int) bounds.getWidth() < requiredWidth) {
                // Math.max keeps the end index at zero or above when only the empty prefix fits.
                result = text.substring(0, Math.max(i - 1, 0));
                break;
            }
            if (debugLevel != 0)
                break;
        }

        return result;
    }
}
