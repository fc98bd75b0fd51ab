/*
 * Holds the single main window, and in static fields the views, the open document and a busy
 * counter, which the rest of the package reaches through static methods. main sets up localization
 * and the frame, and hooks operating-system file-open requests where the platform allows them. It
 * keeps the first argument as the start file and hands the rest of the start to a background
 * thread. initGui fills the view container before initBasicGui places it and builds the menus,
 * whose toolbar is added last. Opening a path replaces the document and starts a load thread;
 * updateState resets, closes or reloads, and closing the window saves settings and any shadow
 * project data before exiting.
 */
package com.brabeza.calendar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.brabeza.Document;
import com.brabeza.Entry;
import com.brabeza.ProjectItem;
import com.brabeza.spv.data.shadowData.ShadowDataFileException;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

/**
 * The main window of the schedule viewer: menus, toolbar, the view container and the status line.
 */
public class SPVFrame extends JFrame {

    /**
     * Set by main before anything else runs; the cursor, dialog and title helpers below use it
     * without a null check, so they can only be called after main has built the frame.
     */
    static SPVFrame mainFrame;

    // flow flags: they stay at their defaults
    static boolean flowFlag, flowToggle, flowSwitch, stateFlag, toggled, skipFlag;

    /**
     * The ids used by postEvent (2 resources, 5 details, 6 day) line up with the order in which
     * initGui adds the views, counting from 1.
     */
    static RefreshablePanel views;
    static ViewController primaryView, secondaryView;
    static ResourceView resourceView;
    static ProjectView calendarView;
    static ColumnTable taskSheet;
    static DayView dayView;
    static ActivityDetailPanel detailsView;
    static FilterToolBar filterPanel;
    static PreviewWindow previewFrame;
    static final Controller controller = new Controller();
    static final HeaderRenderers headers = new HeaderRenderers();
    static final AppContext context = new AppContext();

    /**
     * Set from AppSupport.checkLicense as the last step of initGui.
     */
    static boolean licensed;
    /**
     * The first command-line argument, or null when there was none; StartupRefresh opens it only
     * when it is not null.
     */
    private static String startFile;
    /**
     * Null before the first open and after updateState(1); isLoaded also needs the document's
     * entry, so a document whose entry is still null counts as not loaded.
     */
    private static Document document;
    private static PageSetupDialog pageSetup;
    /**
     * Starts as a single space, and setStatus turns empty text back into one, so the label keeps
     * the height of a line when there is no message.
     */
    private static final JLabel statusLine = new JLabel(" ");
    /**
     * Created in initBasicGui; initGui reads its toolbar, so initBasicGui has to run first.
     */
    private MenuModel menus;

    public static void main(String[] args) {
        AppSupport.initLocalization();
        // The frame has to exist before fonts are applied to it and before the open-file handler
        // can pass it files.
        mainFrame = new SPVFrame();
        AppSupport.applyFonts(mainFrame);
        // Only where the desktop supports APP_OPEN_FILE; each file in such an event is handed to
        // the handler by its path.
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            MacFileOpenHandler handler = new MacFileOpenHandler();
            Desktop.getDesktop().setOpenFileHandler(e -> e.getFiles().forEach(f -> handler.macFileHasOpened(f.getPath())));
        }
        // Only the first argument is kept; any later ones are ignored.
        if (args.length > 0)
            startFile = args[0];
        // The rest of the start runs on its own thread, so main returns right after this.
        new StartupThread2(mainFrame).start();
    }

    static String getStartFile() {
        return startFile;
    }

    /** Readies the settings and the fonts; false when they failed. */
    static Initializer getInitializer(SPVFrame frame) {
        return new Initializer(frame);
    }

    static void initGui(SPVFrame frame) {
        views = new RefreshablePanel();
        // taskSheet, resourceView, detailsView, dayView and calendarView go into static fields
        // because getRecordModel, stopEditing, postEvent and setSelectionSource reach them
        // directly.
        views.addView(taskSheet = new ColumnTable());
        views.addView(resourceView = new ResourceView());
        views.addView(new ItemPanel());
        views.addView(new ContentPanel());
        views.addView(detailsView = ActivityDetailPanel.getInstance());
        views.addView(dayView = new DayView());
        views.addView(new ProjectContext());
        views.addView(calendarView = new ProjectView());
        views.addView(new TimelinePanel2());
        primaryView = calendarView;
        views.showView(1);
        // views is already set here, so initBasicGui places this filled container instead of
        // making an empty one; it also creates menus, which the next line needs.
        frame.initBasicGui();
        frame.getContentPane().add(frame.menus.host.getToolBar(), BorderLayout.NORTH);
        setLicensed(AppSupport.checkLicense(false, 2, false));
    }

    /** The menus and the view container (empty unless initGui filled it), with the status line. */
    void initBasicGui() {
        // Only when initGui did not run first; the centre then holds an empty container.
        if (views == null)
            views = new RefreshablePanel();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(views, BorderLayout.CENTER);
        getContentPane().add(statusLine, BorderLayout.SOUTH);
        menus = new MenuModel(this);
        setJMenuBar(menus.build());
    }

    SPVFrame() {
        super(Messages.getMessage("spvframe.title"));
        // Swing does nothing on close, so every close goes through windowClosing, which lets
        // prepareExit save before System.exit ends the program.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(java.awt.event.WindowEvent e) {
                prepareExit();
                System.exit(0);
            }
        });
        setIconImage(AppSupport.getAppIcon());
        setSize(1100, 750);
    }

    static String getLookAndFeel() {
        return UIManager.getSystemLookAndFeelClassName();
    }

    /** The directory of the program's jar (or the working directory), with a trailing separator. */
    static String getInstallDir() {
        // The working directory is the fallback when the code source is not a single file or
        // cannot be resolved; when the code is a jar, its folder is used instead.
        String dir = System.getProperty("user.dir");
        try {
            File code = new File(SPVFrame.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (code.isFile())
                dir = code.getParent();
        } catch (Exception e) {
            // The error is logged and the working directory is kept.
            ErrorLog.logError(e.getMessage());
        }
        return dir + Messages.fileSeparator;
    }

    static void setLicensed(boolean b) {
        licensed = b;
    }

    static void prepareExit() {
        // Settings are written first; project data is saved only when some is loaded, and a failed
        // save is logged without stopping the exit.
        SettingsStore.flush();
        if (ShadowDataFileManager.getInstance().getProjectData() != null) {
            try {
                ShadowDataFileManager.getInstance().save();
            } catch (ShadowDataFileException e) {
                ErrorLog.logError(e.getMessage());
            }
        }
    }

    /** Help > Contents: the help shipped with the program. */
    void performAction() {
        AppSupport.openFile(AppSupport.getHelpUrl() + "index.html");
    }

    static void setStatus(String text) {
        // The label change is posted to the event thread, so any thread may call this; text must
        // not be null, since isEmpty is called on it.
        SwingUtilities.invokeLater(() -> statusLine.setText(text.isEmpty() ? " " : text));
    }

    // ---- file and project

    static void openFile(String path) {
        document = new Document(path);
        // isLoaded is evaluated after the document was replaced, so it reports on the new
        // document, not the one before it.
        new StartupThread(mainFrame, isLoaded()).start();
    }

    static boolean isLoaded() {
        return document != null && document.getEntry() != null;
    }

    void reload() {
        // Only with a document open; the reload thread is always started with true.
        if (document != null)
            new StartupThread(this, true).start();
    }

    static void open(Object current) {
        String path = null;
        // On systems whose os.name begins with Mac the native FileDialog is used; elsewhere a
        // JFileChooser is used. A cancelled dialog leaves path null, so nothing is opened.
        if (System.getProperty("os.name").startsWith("Mac")) {
            FileDialog dialog = new FileDialog(mainFrame);
            dialog.setFilenameFilter(new FileAcceptFilter(new FileFilterOwner(mainFrame)));
            dialog.setVisible(true);
            if (dialog.getFile() != null)
                path = dialog.getDirectory() + dialog.getFile();
        } else {
            // With no document open getCurrentPath is empty, and a null directory makes
            // JFileChooser start in the user's default directory.
            JFileChooser chooser = new JFileChooser(getCurrentPath().isEmpty() ? null : new File(getCurrentPath()).getParentFile());
            chooser.addChoosableFileFilter(getFileFilter(mainFrame));
            if (chooser.showOpenDialog(mainFrame) == JFileChooser.APPROVE_OPTION)
                path = chooser.getSelectedFile().getPath();
        }
        if (path != null)
            openFile(path);
    }

    static Document getDocument() {
        return document;
    }

    static String getCurrentPath() {
        // Empty text rather than null when nothing is open, so callers can test isEmpty.
        return document == null ? "" : document.getPath();
    }

    static ExtensionFileFilter getFileFilter(SPVFrame frame) {
        return new OptionBase();
    }

    static Entry getEntry() {
        return document == null ? null : document.getEntry();
    }

    static RecordModel getRecordModel() {
        // Needs taskSheet, which only initGui creates.
        return taskSheet.getModel();
    }

    static Configuration getConfiguration() {
        return new Configuration();
    }

    static void stopEditing() {
        // Ends an edit in progress so the typed value reaches the model before it is read.
        if (taskSheet.view.isEditing())
            taskSheet.view.getCellEditor().stopCellEditing();
    }

    static void updateStatus(boolean saved) {
        // The title shows the document's name after a dash while one is loaded; otherwise it shows
        // the plain title.
        mainFrame.setTitle(Messages.getMessage("spvframe.title") + (isLoaded() ? " - " + document.getName() : ""));
    }

    /** 0 reset (no search, filter or selection), 1 closed, 2 reloaded. */
    static void updateState(int state, Object arg) {
        // State 0 acts only with an entry loaded: it resets the entry, clears the listeners, the
        // filter selections, the search text and the table filter, then shows the entry again.
        // State 1 drops the document first, so isLoaded turns false. Any other value, not only 2,
        // reloads.
        switch (state) {
        case 0:
            if (getEntry() != null) {
                getEntry().reset();
                ListenerRegistry.getInstance().fireClear();
                getFilterPanel().resetSelections();
                ColumnTable.getSearchField(taskSheet).setText("");
                taskSheet.filterModel.setFilter(null);
                views.displayEntry(getEntry());
            }
            break;
        case 1:
            document = null;
            ListenerRegistry.getInstance().fireClear();
            views.clear();
            break;
        default:
            mainFrame.reload();
        }
    }

    // ---- views

    /** Shows a view and hands it the payload: 2 resource ids, 5 a task (TypedCount), 6 a day (DateBucket). */
    @SuppressWarnings("unchecked")
    static void postEvent(int viewId, Object payload) {
        // The view is shown before its data is set; a payload of the wrong type throws
        // ClassCastException, which the catch logs instead of passing on.
        views.showView(viewId);
        try {
            switch (viewId) {
            case 2:
                resourceView.showResources((Collection<Integer>) payload);
                break;
            case 5:
                ActivityDetailPanel.loadData((TypedCount) payload);
                break;
            case 6:
                dayView.showDay((DateBucket) payload);
                break;
            default:
            }
        } catch (Exception e) {
            // getMessage may be null; String.valueOf turns that into the text null.
            ErrorLog.error(String.valueOf(e.getMessage()));
        }
    }

    static void refresh(boolean all) {
        // Puts back the default cursor and repaints the whole frame.
        resetCursor(all);
        mainFrame.repaint();
    }

    /** Lays out the selected view again, after the page setup changed. */
    void refreshView() {
        RefreshablePanel.refresh(views);
    }

    static Component getTable() {
        return views.getSelected().getViewComponent();
    }

    static void setSelectionSource(DataModelListener model) {
        detailsView.dataModelChanged(model);
    }

    /** The mouse is over a column that filters or opens a view on a click. */
    static void showFilterPopup() {
        showHandCursor();
    }

    /** The saved filters: the three task types (the type combo's entries) and the reset filter. */
    static JMenu savedFilters() {
        // Each type entry targets the TYPE field with the type name as its value; the reset entry
        // is built from the reset label with a null value.
        JMenu menu = new JMenu(Messages.getMessage("menu.view.filters"));
        String[] names = { FilterToolBar.TYPE_OPTION_1, FilterToolBar.TYPE_OPTION_2, FilterToolBar.TYPE_OPTION_3 };
        for (String name : names)
            menu.add(new OpenItemAction(mainFrame, name, null, new ProjectItem(FilterField.TYPE, name)));
        String reset = Messages.getMessage("filtertoolbar.reset");
        menu.add(new OpenItemAction(mainFrame, reset, null, new ProjectItem(reset, null)));
        return menu;
    }

    /**
     * Count of actions begun and not yet ended; mouse and key input are accepted only while it is
     * zero. Nested beginAction calls each add one, so input returns only after as many endAction
     * calls.
     */
    private static int busy;

    static boolean isMouseEnabled(MouseEvent e) {
        return busy == 0;
    }

    static boolean isKeyInputEnabled() {
        return busy == 0;
    }

    static boolean isPlainClick(MouseEvent e) {
        // True only for the left button with none of Shift, Ctrl, Alt or Meta held.
        return SwingUtilities.isLeftMouseButton(e)
                && (e.getModifiersEx() & (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK
                        | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK)) == 0;
    }

    static void beginAction() {
        busy++;
        showWaitCursor();
    }

    static void endAction() {
        // Clamped at zero, so an extra endAction cannot drive the count negative, which would keep
        // input blocked.
        busy = Math.max(0, busy - 1);
        // The cursor returns to the default on every endAction, even while an outer action is
        // still counted.
        hideWaitCursor();
    }

    static void beginUpdate() {
        beginAction();
    }

    static void endUpdate() {
        endAction();
    }

    /** Called by a calendar box as it paints; Swing already repaints it, so there is nothing to prepare. */
    static void prepareRepaint() {
    }

    static void showWaitCursor() {
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    static void hideWaitCursor() {
        mainFrame.setCursor(Cursor.getDefaultCursor());
    }

    static void resetCursor(boolean all) {
        mainFrame.setCursor(Cursor.getDefaultCursor());
    }

    static void showHandCursor() {
        mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    static int getScale() {
        return 1;
    }

    static PageSetupDialog getPageSetup() {
        // Built on first use and then reused, so the dialog keeps its settings between openings.
        if (pageSetup == null)
            pageSetup = new PageSetupDialog();
        return pageSetup;
    }

    // ---- filters

    static void applyFilter(FilterRequest request) {
        enqueue(request);
    }

    static void applyFilter(int viewId, FilterSpec spec) {
        // View id 0 stands for view 1. The filter is applied to the panel, and then the panel's
        // owner is told it changed.
        views.showView(viewId == 0 ? 1 : viewId);
        getFilterPanel().applyFilter(spec);
        FilterToolBar.getOwnerOf(getFilterPanel()).filterChanged(true, getFilterPanel());
    }

    static FilterToolBar getFilterPanel() {
        return filterPanel;
    }

    static boolean isConnected() {
        return isLoaded();
    }

    static void enqueue(FilterRequest request) {
        // The request is only stored in ConfigContext here; applyFilter(FilterRequest) ends up at
        // this same call.
        ConfigContext.setFilterRequest(request);
    }
}
