/*
 * Drives the page setup, print preview and printing of the running program against a sample
 * project opened into a temporary directory, with the task sheet shown first. The Page Setup
 * window is a JFrame found by its translated title. Tests type margins into it on the event
 * thread, shut it with a button, and then read the values back from SettingsStore and from a newly
 * built dialog. The printing tests take the Printable for the current view, compare its page count
 * with the sheet's size, and render a page into an image to check where ink lands. Every page
 * setting is set back to its default once all tests have run.
 */
package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.*;

import static com.brabeza.calendar.TestProjects.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Task;
import net.sf.mpxj.mspdi.MSPDIWriter;

class PrintTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        open(dir);
        // Showing view 1 up front makes the printables taken later come from the task sheet, which
        // the page-count and pixel tests measure.
        SwingUtilities.invokeAndWait(() -> SPVFrame.views.showView(1));
    }

    @AfterAll
    static void restoreThePageSetup() {
        // The dialog tests write their edits into SettingsStore, so each page key is set back to
        // its default value here, and later test classes get the stock setup.
        for (String key : new String[] { "page.width", "page.height", "page.left", "page.top", "page.printable.width",
                "page.printable.height", "page.index", "page.selection", "page.duplex", "page.centered", "page.sizing",
                "page.scale", "page.fit", "page.customwidth", "page.mode" })
            SettingsStore.set(key, SettingsStore.defaultValue(key));
    }

    /** the showing Page Setup window, or null */
    static Window pageSetupWindow() {
        // The dialog is a JFrame rather than a JDialog, so it is recognised as a showing frame
        // whose title equals the localised Page Setup title; null means no such window is showing.
        for (Window w : Window.getWindows())
            if (w instanceof JFrame && w.isShowing() && Messages.getMessage("pagesetupdialog.title").equals(((JFrame) w).getTitle()))
                return w;
        return null;
    }

    /** clicks the button that shuts the Page Setup window */
    static void close(String key) throws Exception {
        press(pageSetupWindow(), key);
        // The empty task queues behind any events the button press posted, so the window has been
        // hidden before the null check.
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(pageSetupWindow());
    }

    /** opens File > Page Setup and types the margins (inches) */
    static PageSetupDialog openWithMargins(String margin) throws Exception {
        PageSetupDialog setup = SPVFrame.getPageSetup();
        SwingUtilities.invokeAndWait(() -> {
            // The margins are typed after show and on the event thread, as a user would type them
            // into the open dialog.
            setup.show(SPVFrame.mainFrame);
            for (JTextField f : new JTextField[] { setup.marginLeftField, setup.marginTopField,
                    setup.marginRightField, setup.marginBottomField })
                f.setText(margin);
        });
        return setup;
    }

    @Test
    void thePaperSizesAreReadFromTheShippedFile() {
        // The shipped list holds three sizes with A4 first, measured in points at 72 per inch, so
        // 210 mm gives a width of 595 and 297 mm a height of 842.
        ArrayList<IndexRange> pages = PageSetupDialog.loadPages();
        assertEquals(3, pages.size());
        assertEquals("A4 (210 x 297 mm)", pages.get(0).getLabel());
        assertEquals(842, pages.get(0).getHeight());
        assertEquals(595, pages.get(0).getWidth());
    }

    @Test
    void a4LandscapeWithInchMarginsIsKeptAndCancelDropsEdits() throws Exception {
        // Worked numbers: one inch is 72 points, and A4 turned landscape is 842 by 595, so the
        // printable height is 595 - 72 - 72 = 451.
        PageSetupDialog setup = openWithMargins("1");
        assertEquals(3, setup.pageSizeCombo.getItemCount());
        SwingUtilities.invokeAndWait(() -> {
            setup.pageSizeCombo.setSelectedIndex(0);
            setup.landscapeButton.setSelected(true);
            setup.duplexCheckBox.setSelected(true);
        });
        close("pagesetupdialog.ok");
        assertEquals("842.0", SettingsStore.get("page.width"));
        assertEquals("72.0", SettingsStore.get("page.left"));
        assertEquals("451.0", SettingsStore.get("page.printable.height"));
        assertEquals("true", SettingsStore.get("page.duplex"));
        assertEquals("false", SettingsStore.get("page.centered"));

        // A dialog constructed anew reads the stored settings, so these checks show that the
        // choices survive a restart.
        PageSetupDialog afterRestart = new PageSetupDialog();
        assertEquals(842, afterRestart.getWidth());
        assertEquals(595, afterRestart.getHeight());
        assertEquals(72, afterRestart.getMarginTop());
        assertTrue(afterRestart.isDuplex());
        assertFalse(afterRestart.isCentered());

        // The assertions keep reading setup from the first call while the dialog is reopened with
        // 2-inch margins; Cancel must drop those edits, leaving 72 points in both the dialog and
        // the store.
        openWithMargins("2");
        assertTrue(setup.landscapeButton.isSelected());
        close("pagesetupdialog.cancel");
        assertEquals(72, setup.getMarginLeft());
        assertEquals("72.0", SettingsStore.get("page.left"));
    }

    @Test
    void aMarginThatIsNotANumberIsRefusedWithItsMessage() throws Exception {
        // The stored left margin is saved first, so the check after Apply can show that a refused
        // entry writes nothing.
        String left = SettingsStore.get("page.left");
        PageSetupDialog setup = openWithMargins("one");
        // Taken before Apply, so the value after the window closes can be compared with it.
        double leftPoints = setup.getMarginLeft();
        assertEquals(Messages.getMessage("pagesetupdialog.margins.invalid"),
                answer(pageSetupWindow(), "pagesetupdialog.apply", JOptionPane.OK_OPTION));
        assertEquals(left, SettingsStore.get("page.left"));
        // A WINDOW_CLOSING event imitates the title-bar close box rather than a button.
        SwingUtilities.invokeAndWait(() -> pageSetupWindow().dispatchEvent(
                new WindowEvent(pageSetupWindow(), WindowEvent.WINDOW_CLOSING)));
        SwingUtilities.invokeAndWait(() -> { });
        assertNull(pageSetupWindow());
        assertEquals(leftPoints, setup.getMarginLeft()); // the close box reverts like Cancel
    }

    @Test
    void anEmptyPageIndexStillOpensThePageSetup() throws Exception {
        // An empty page index is not a number; the dialog must still open and fall back to the
        // first paper size, index 0.
        SettingsStore.set("page.index", "");
        PageSetupDialog setup = new PageSetupDialog();
        SwingUtilities.invokeAndWait(() -> setup.show(SPVFrame.mainFrame));
        assertEquals(0, setup.pageSizeCombo.getSelectedIndex());
        SwingUtilities.invokeAndWait(() -> PageSetupDialog.revertFrom(setup));
    }

    @Test
    void thePreviewShowsTheCurrentViewOnPagesOfTheSetupSize() throws Exception {
        PageSetupDialog setup = SPVFrame.getPageSetup();
        // Menu 0 is File; the preview item is found in its popup by its message key.
        press(SPVFrame.mainFrame.getJMenuBar().getMenu(0).getPopupMenu(), "menu.file.preview");
        waitFor(w -> w == SPVFrame.previewFrame);
        PrintPreviewPanel page = all(SPVFrame.previewFrame, PrintPreviewPanel.class).get(0);
        // The preview panel is the page plus 40 pixels in each direction, e.g. a page of 595 by
        // 842 gives 635 by 882.
        assertEquals(new Dimension((int) setup.getWidth() + 40, (int) setup.getHeight() + 40), page.getPreferredSize());
        assertEquals(0, page.printable.getPageIndex());
        // Hidden again, so the remaining tests run with only the main window showing.
        SwingUtilities.invokeAndWait(() -> SPVFrame.previewFrame.setVisible(false));
    }

    @Test
    void aLongTaskSheetPrintsEveryRowWithItsHeader() throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        Task root = project.addTask();
        root.setID(0);
        // The 150 tasks sit under a root of ID 0, which the sheet leaves out, so the table holds
        // exactly 150 rows as asserted below.
        for (int i = 1; i <= 150; i++)
            task(root.addTask(), "Task " + i, 4, 6, 0);
        File file = dir.resolve("long.xml").toFile();
        new MSPDIWriter().write(project, file);
        open(file);
        DataTable table = SPVFrame.taskSheet.getTable();
        PageSetupDialog setup = SPVFrame.getPageSetup(); // at 100 %
        assertEquals(150, table.getRowCount());
        // Pages needed down: the header plus all rows, divided by the printable height and rounded
        // up; e.g. a 20-pixel header and 150 rows of 16 make 2420, and a printable height of 770
        // then needs 4 pages.
        int high = (int) Math.ceil((table.getTableHeader().getHeight() + table.getRowCount() * table.getRowHeight()) / setup.getPrintableHeight());
        // Pages are tiled across as well as down, so the expected count is the pages across times
        // the pages down.
        assertEquals((int) Math.ceil(table.getWidth() / setup.getPrintableWidth()) * high, PreviewWindow.createPrintable().getPageCount());
    }

    @Test
    void theTimelineIsPrintedAsItsPage() throws Exception {
        // Switching to view 11, taking the printable and switching back all run in one
        // event-thread task, so the sheet is showing again for the tests that follow.
        int pages = edt(() -> {
            SPVFrame.views.showView(11);
            Printable printable = PreviewWindow.createPrintable();
            SPVFrame.views.showView(1);
            return printable.getPageCount();
        });
        assertEquals(1, pages);
    }

    @Test
    void aPageOfTheTaskSheetIsPrintedInsideTheMarginsHeaderFirst() throws Exception {
        PageSetupDialog setup = SPVFrame.getPageSetup();
        Printable printable = PreviewWindow.createPrintable();
        int w = (int) setup.getWidth(), h = (int) setup.getHeight();
        int left = (int) setup.getMarginLeft(), top = (int) setup.getMarginTop();
        // The page starts white at paper size, so any pixel that is not white afterwards was drawn
        // by the printable.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        int[] result = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Page indices start at 0, so getPageCount itself is one past the last page and
                // must be refused.
                result[0] = printable.print(g, null, 0);
                result[1] = printable.print(g, null, printable.getPageCount());
            } catch (Exception e) {
                fail(e);
            }
        });
        assertEquals(java.awt.print.Printable.PAGE_EXISTS, result[0]);
        assertEquals(java.awt.print.Printable.NO_SUCH_PAGE, result[1]);
        int inside = 0, outside = 0;
        // Each inked pixel is counted by whether it lies inside the printable rectangle that
        // starts at the left and top margins.
        for (int x = 0; x < w; x++)
            for (int y = 0; y < h; y++)
                if (image.getRGB(x, y) != Color.WHITE.getRGB()) {
                    if (x >= left && y >= top && x < left + setup.getPrintableWidth() && y < top + setup.getPrintableHeight())
                        inside++;
                    else
                        outside++;
                }
        assertTrue(inside > 0);
        assertEquals(0, outside);
        // The header's own painting must match the pixels at the top-left of the printable area,
        // which shows that the header is drawn first on the page.
        JTableHeader header = SPVFrame.taskSheet.getTable().getTableHeader();
        BufferedImage shown = new BufferedImage(header.getWidth(), header.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> header.printAll(shown.createGraphics()));
        // A header wider than the printable area is cut off at that edge, so only the width both
        // share is compared.
        int width = Math.min(header.getWidth(), (int) setup.getPrintableWidth());
        assertArrayEquals(shown.getRGB(0, 0, width, header.getHeight(), null, 0, width),
                image.getRGB(left, top, width, header.getHeight(), null, 0, width));
    }
}
