package com.brabeza.calendar;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;

/**
 * The pages of a view, for the printer and for the print preview. The page setup
 * (SPVFrame.getPageSetup()) gives the page, its margins and the scaling.
 */
public abstract class Printable implements java.awt.print.Printable
{
    // Page index shown by a PrintPreviewPanel.
    private int pageIndex = 0;

    /**
     * Whether a header band is printed on top of each page (off).
     */
    static boolean isHeaderShown()
    {
        return false;
    }

    /**
     * Height of the header band in points (0 while it is off).
     */
    static int getHeaderHeight()
    {
        return 0;
    }

    int getPageIndex()
    {
        return pageIndex;
    }

    void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    /**
     * Number of pages with the current page setup.
     */
    abstract int getPageCount();

    /**
     * Draws one page; the page format is null in the preview, which draws the page at its origin.
     */
    public abstract int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException;
}
