/*
 * Works out the printable area, the component's full size and the scale from the page setup, then
 * splits the scaled component into a grid of pages. getPageCount and print both run the same
 * steps. getPageCount takes the area from the page setup's margins, while print takes it from the
 * PageFormat it is given. Page indexes run across a row of pages first, then down. The header is
 * drawn above the rows on every page, and each page is clipped to its own slice.
 */
package com.brabeza.calendar;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.JTable;

/**
 * Prints a view's component (the one PreviewWindow.createPrintable() picks for the current view)
 * scaled per the page setup and cut into pages, across then down; a table prints its header above its rows.
 */
class ComponentPrintable extends Printable
{
    private final JComponent component;
    private final JComponent header;

    ComponentPrintable(JComponent component)
    {
        this.component = component;
        header = component instanceof JTable ? ((JTable)component).getTableHeader() : null;
    }

    // Printable area of a page in points: x, y, width, height.
    private static double[] area(PageFormat pageFormat)
    {
        double[] area;
        if (pageFormat != null)
            area = new double[] { pageFormat.getImageableX(), pageFormat.getImageableY(),
                                  pageFormat.getImageableWidth(), pageFormat.getImageableHeight() };
        else
        {
            PageSetupDialog setup = SPVFrame.getPageSetup();
            area = new double[] { setup.getMarginLeft(), setup.getMarginTop(),
                                  setup.getPrintableWidth(), setup.getPrintableHeight() };
        }
        // When the inherited header is shown, the area loses its height at the top, so the
        // component starts below it.
        if (isHeaderShown())
        {
            area[1] += getHeaderHeight();
            area[3] -= getHeaderHeight();
        }
        return area;
    }

    private Dimension getComponentSize()
    {
        Dimension size = component.getSize();
        // A component that has never been laid out has a zero size; giving it its preferred size
        // and laying it out lets printAll draw something.
        if (size.width <= 0 || size.height <= 0)
        {
            size = component.getPreferredSize();
            component.setSize(size);
            component.doLayout();
        }
        // The header's height is counted in the size so that the scale and the page count cover
        // header and rows together.
        if (header != null)
            size.height += header.getHeight();
        return size;
    }

    // Scale of the component on paper: per cent, N pages wide, or a custom per cent of the page width.
    private double getScale(double areaWidth, Dimension size)
    {
        PageSetupDialog setup = SPVFrame.getPageSetup();
        String sizing = setup.getPaperSize();
        if (sizing.equals("scale"))
            return setup.getScale() / 100.0;
        if (sizing.equals("fit"))
            return areaWidth * setup.getFitPages() / size.width;
        return areaWidth * setup.getCustomWidth() / 100.0 / size.width;
    }

    private static int count(double length, double pageLength)
    {
        // The small epsilon stops rounding noise from adding an empty page (2.0000000002 pages
        // counts as 2). The floor of 1 keeps a zero length at one page.
        return Math.max(1, (int)Math.ceil(length / pageLength - 1e-6));
    }

    int getPageCount()
    {
        double[] area = area(null);
        Dimension size = getComponentSize();
        double scale = getScale(area[2], size);
        return count(size.width * scale, area[2]) * count(size.height * scale, area[3]);
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException
    {
        double[] area = area(pageFormat);
        Dimension size = getComponentSize();
        double scale = getScale(area[2], size);
        double width = size.width * scale;
        double height = size.height * scale;
        int columns = count(width, area[2]);
        int rows = count(height, area[3]);

        if (pageIndex < 0 || pageIndex >= columns * rows)
            return NO_SUCH_PAGE;

        // Example: with 3 columns, page 4 is column 1, row 1, so the component is shifted left one
        // page width and up one page height.
        double dx = -(pageIndex % columns) * area[2];
        double dy = -(pageIndex / columns) * area[3];
        if (SPVFrame.getPageSetup().isCentered())
        {
            // Centering applies only along an axis that fits on one page; along an axis that spans
            // several pages the shift for the slice is kept.
            if (columns == 1) dx = (area[2] - width) / 2;
            if (rows == 1) dy = (area[3] - height) / 2;
        }

        // A copy is drawn on so that the translate, clip and scale do not leak back to the
        // caller's Graphics; it is disposed at the end.
        Graphics2D g = (Graphics2D)graphics.create();
        g.translate(area[0], area[1]);
        // The clip is set in page coordinates before the shift, so only this page's slice reaches
        // the paper.
        g.clip(new Rectangle2D.Double(0, 0, area[2], area[3]));
        g.translate(dx, dy);
        g.scale(scale, scale);
        if (header != null)
        {
            header.printAll(g);
            // The shift is in component units because the scale is already applied; the rows then
            // start right under the header.
            g.translate(0, header.getHeight());
        }
        component.printAll(g);
        g.dispose();
        return PAGE_EXISTS;
    }
}
