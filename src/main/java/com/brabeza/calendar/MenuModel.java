/*
 * Builds a File, View, Tools and Help menu bar from three sources: the actions of an ActionHost
 * made for the frame, new action objects handed this model, and lambdas that call into SPVFrame's
 * static state. The View menu keeps one radio item per view in step with the view shown. File >
 * Print turns the page setup and the stored print settings into a PrinterJob page format and
 * attribute set before showing the print dialog.
 */
package com.brabeza.calendar;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.SheetCollate;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Builds the main window's menu bar from the program's actions.
 */
class MenuModel {

    final SPVFrame frame;
    /**
     * One host per model: its open, quit, refresh, predecessor and apply actions go into the
     * menus, and its tool bar starts as the secondary pane.
     */
    final ActionHost host;
    boolean bordersSwapped;
    JComponent primaryPane, secondaryPane;

    MenuModel(SPVFrame frame) {
        this.frame = frame;
        host = new ActionHost(frame);
        primaryPane = SPVFrame.views;
        secondaryPane = host.getToolBar();
    }

    /**
     * Labels the item from the message key, attaches the listener and appends the item to the
     * menu; the item is returned for further setup.
     */
    private static JMenuItem item(JMenu menu, String key, ActionListener listener) {
        JMenuItem item = new JMenuItem(Messages.getMessage(key));
        item.addActionListener(listener);
        menu.add(item);
        return item;
    }

    /**
     * Each call makes new menus, items and action objects, while the host's actions are shared by
     * every bar built from this model.
     */
    JMenuBar build() {
        JMenuBar bar = new JMenuBar();

        JMenu file = new JMenu(Messages.getMessage("menu.file"));
        // JMenu.add(Action) returns the item it created, and the Ctrl+O accelerator is set on that
        // item.
        file.add(host.openAction).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
        file.add(new ReloadAction(frame, Messages.getMessage("menu.file.reload"), null));
        file.add(new CloseAction(frame, Messages.getMessage("menu.file.close"), null));
        item(file, "menu.file.saveas", e -> AppSupport.saveFileAs());
        file.addSeparator();
        item(file, "menu.file.pagesetup", e -> SPVFrame.getPageSetup().show(SPVFrame.mainFrame));
        item(file, "menu.file.preview", e -> {
            // The preview window is made once and then reused; each opening goes back to page 0
            // and lays the pages out before rendering them.
            if (SPVFrame.previewFrame == null)
                SPVFrame.previewFrame = new PreviewWindow();
            SPVFrame.previewFrame.setPage(0);
            SPVFrame.previewFrame.layoutPages();
            SPVFrame.previewFrame.renderPages();
            SPVFrame.previewFrame.setVisible(true);
        });
        item(file, "menu.file.print", e -> print());
        file.addSeparator();
        file.add(host.quitAction);
        file.add(new ExitAction(this, Messages.getMessage("menu.file.exit"), null));
        bar.add(file);

        JMenu view = new JMenu(Messages.getMessage("menu.view"));
        ButtonGroup group = new ButtonGroup();
        // One radio item per view, all in one ButtonGroup so choosing one clears the others; the
        // item of the view shown at build time starts selected.
        for (ProjectListener v : SPVFrame.views.getViews()) {
            JRadioButtonMenuItem choice = new JRadioButtonMenuItem(Messages.getMessage("view." + v.getViewId()),
                    v == SPVFrame.views.getSelected());
            choice.addActionListener(e -> SPVFrame.views.showView(v.getViewId()));
            // the view may have changed through a click in another view
            view.addMenuListener(new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    // Each view adds its own listener to the View menu, so opening the menu
                    // resyncs every radio item.
                    choice.setSelected(v == SPVFrame.views.getSelected());
                }
                public void menuDeselected(MenuEvent e) {
                }
                public void menuCanceled(MenuEvent e) {
                }
            });
            group.add(choice);
            view.add(choice);
        }
        view.addSeparator();
        item(view, "menu.view.first", new ActionHandler(SPVFrame.views));
        view.add(host.refreshAction);
        item(view, "menu.view.redisplay", new RefreshActionListener(SPVFrame.views));
        view.add(new ResetAction(frame, Messages.getMessage("menu.view.reset"), null));
        view.add(new ToggleBorderAction(this, Messages.getMessage("menu.view.borders"), null,
                new EmptyBorder(2, 2, 2, 2), new BevelBorder(BevelBorder.LOWERED)));
        view.add(new ViewAction(this, Messages.getMessage("menu.view.annotate"), null));
        view.add(new ToolbarAction(this, Messages.getMessage("menu.view.copy"), null));
        view.add(SPVFrame.savedFilters());
        view.addSeparator();
        view.add(host.predecessorAction);
        view.add(new CriticalPredecessorAction(this, Messages.getMessage("menu.view.critical")));
        item(view, "menu.view.successors", e -> ActivityDetailPanel.setViewMode(ViewMode.PREDECESSOR_SUCCESSOR));
        bar.add(view);

        JMenu tools = new JMenu(Messages.getMessage("menu.tools"));
        item(tools, "menu.tools.options", e -> {
            OptionsDialog.show(SPVFrame.mainFrame);
            if (OptionsDialog.dialogState == 1 && SPVFrame.isLoaded()) // OK: every view shows its dates anew
                SPVFrame.views.displayEntry(SPVFrame.getEntry());
            // Runs whatever the dialog returned, so the frame is refreshed even when the dialog is
            // cancelled.
            SPVFrame.refresh(false);
        });
        tools.add(host.applyAction);
        bar.add(tools);

        JMenu help = new JMenu(Messages.getMessage("menu.help"));
        help.add(new FrameAction(this, Messages.getMessage("menu.help.contents"), null, frame));
        Action web = new CommandAction(this);
        // CommandAction gets its label only here, through the NAME property.
        web.putValue(Action.NAME, Messages.getMessage("menu.help.web"));
        help.add(web);
        // This is the same licence check that LicenseError.show runs after storing a key.
        item(help, "menu.help.licence", e -> AppSupport.checkLicense(false, 2, true));
        bar.add(help);
        return bar;
    }

    /** File > Print: prints the current view. */
    static void print() {
        PageSetupDialog setup = SPVFrame.getPageSetup();
        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat format = job.defaultPage();
        Paper paper = new Paper();
        // the setup holds the page as laid out (width > height in landscape), the printable size in its right/bottom
        boolean landscape = setup.getWidth() > setup.getHeight();
        // Paper is always given in portrait, so an 842 by 595 landscape setup becomes paper 595
        // wide and 842 high; setOrientation below turns it back.
        paper.setSize(landscape ? setup.getHeight() : setup.getWidth(), landscape ? setup.getWidth() : setup.getHeight());
        // In landscape the printable area is rotated into paper coordinates: x is the top margin
        // and y is width minus left margin minus printable width, so 842 − 36 − 770 gives 36; the
        // printable width and height swap.
        if (landscape)
            paper.setImageableArea(setup.getMarginTop(), setup.getWidth() - setup.getMarginLeft() - setup.getPrintableWidth(),
                    setup.getPrintableHeight(), setup.getPrintableWidth());
        else
            paper.setImageableArea(setup.getMarginLeft(), setup.getMarginTop(), setup.getPrintableWidth(), setup.getPrintableHeight());
        format.setPaper(paper);
        format.setOrientation(landscape ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);
        // The format starts from the printer's default page but carries the setup's paper and
        // orientation.
        job.setPrintable(PreviewWindow.createPrintable(), format);
        PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
        // Copies come from print.copies.2 when print.selection is "range" and from print.copies.1
        // otherwise; the stored value must be a whole number or parseInt throws.
        attributes.add(new Copies(Integer.parseInt(SettingsStore.get(
                SettingsStore.get("print.selection").equals("range") ? "print.copies.2" : "print.copies.1"))));
        attributes.add(SettingsStore.get("print.collate").equals("true")
                ? SheetCollate.COLLATED : SheetCollate.UNCOLLATED);
        try {
            // The dialog may change the attribute set; a cancelled dialog returns false and
            // nothing is printed.
            if (job.printDialog(attributes)) {
                // the page setup decides paper and orientation, not the dialog's defaults
                attributes.remove(Media.class);
                attributes.remove(OrientationRequested.class);
                attributes.remove(MediaPrintableArea.class);
                job.print(attributes);
            }
        } catch (PrinterException e) {
            // A failed print is only logged as a warning, and print returns normally.
            ErrorLog.warn(e.getMessage());
        }
    }
}
