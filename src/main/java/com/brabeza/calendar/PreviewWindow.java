/*
 * Shows one page of the selected view's printout in a frame with Previous, Next and Close buttons.
 * Each Previous or Next press moves the page index, paginates again with a fresh Printable to
 * clamp the index, and rebuilds the page panel around a PrintPreviewPanel. Close and the window's
 * close box only hide the frame.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;

/**
 * The print preview window (SPVFrame.previewFrame): the current view, page by page,
 * on the paper of the page setup.
 */
public class PreviewWindow extends JFrame implements ActionListener
{
    /**
     * page is zero-based. pageCount starts at 1 until layoutPages counts the pages.
     */
    private int page = 0;
    private int pageCount = 1;

    private final JPanel pagePanel = new JPanel();
    private final JLabel pageLabel = new JLabel();
    private final JButton previousButton = new JButton(Messages.getMessage("previewwindow.previous"));
    private final JButton nextButton = new JButton(Messages.getMessage("previewwindow.next"));
    private final JButton closeButton = new JButton(Messages.getMessage("previewwindow.close"));

    PreviewWindow()
    {
        super(Messages.getMessage("previewwindow.title"));
        setDefaultCloseOperation(HIDE_ON_CLOSE);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(previousButton);
        toolBar.add(nextButton);
        toolBar.addSeparator();
        toolBar.add(pageLabel);
        toolBar.addSeparator();
        toolBar.add(closeButton);
        previousButton.addActionListener(this);
        nextButton.addActionListener(this);
        closeButton.addActionListener(this);

        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(pagePanel), BorderLayout.CENTER);
        setSize((int)AppSupport.scaled(960), (int)AppSupport.scaled(760));
        setLocationRelativeTo(SPVFrame.mainFrame);
    }

    /** The selected view's pages: every row of its table, the timeline's page, or else the view as shown. */
    static Printable createPrintable()
    {
        ProjectListener view = SPVFrame.views.getSelected();
        // Only direct children are searched. The first scroll pane that shows a JTable is printed
        // as that table.
        for (Component c : view.getViewComponent().getComponents())
            if (c instanceof JScrollPane && ((JScrollPane)c).getViewport().getView() instanceof JTable)
                return new ComponentPrintable((JTable)((JScrollPane)c).getViewport().getView());
        // A ChartView is printed as itself, and any other view as its view component.
        return new ComponentPrintable(view instanceof ChartView ? (JComponent)view : view.getViewComponent());
    }

    void setPage(int page)
    {
        // No bounds check here: layoutPages clamps the index afterwards.
        this.page = page;
    }

    /**
     * Paginates the current view again with the page setup.
     */
    void layoutPages()
    {
        pageCount = createPrintable().getPageCount();
        // Clamps into range: page 5 with 3 pages becomes 2. With 0 pages the inner min gives -1,
        // which max raises to 0.
        page = Math.max(0, Math.min(page, pageCount - 1));
    }

    /**
     * Rebuilds the preview of the current page.
     */
    void renderPages()
    {
        pagePanel.removeAll();
        // A new Printable for each render, so the page shown reflects the current page setup.
        Printable printable = createPrintable();
        printable.setPageIndex(page);
        pagePanel.add(new PrintPreviewPanel(printable));
        // Shown one-based: index 0 of 3 pages reads "1 / 3".
        pageLabel.setText(" " + Messages.getMessage("previewwindow.page") + " " + (page + 1) + " / " + pageCount + " ");
        previousButton.setEnabled(page > 0);
        nextButton.setEnabled(page < pageCount - 1);
        pagePanel.revalidate();
        pagePanel.repaint();
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == closeButton)
        {
            setVisible(false);
            return;
        }
        // Previous and Next both land here. A step outside the range is undone by layoutPages
        // before rendering.
        setPage(e.getSource() == nextButton ? page + 1 : page - 1);
        layoutPages();
        renderPages();
    }
}
