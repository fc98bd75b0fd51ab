/*
 * Builds a small MPXJ project, writes it as MSPDI XML into a given directory, and drives the
 * running program against it from tests. open starts the program through SPVFrame.main only while
 * SPVFrame.mainFrame is still null, so every later call in the same JVM reuses that frame and just
 * opens another file through SPVFrame.openFile. The other helpers find views, items, components
 * and buttons, run code on the Swing event thread, and answer modal dialogs that a press opens. A
 * press that opens such a dialog is posted with invokeLater rather than invokeAndWait, because the
 * click does not return while the dialog is up.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.brabeza.Entry;
import com.brabeza.Item;

import net.sf.mpxj.ConstraintType;
import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.mspdi.MSPDIWriter;

/** Sample project for tests: 2 levels, links, note, hyperlink, flags, 3 resources, one over-allocated. */
public class TestProjects {

    /** Starts the program as main does, once for all test classes, then opens the sample project written to dir. */
    public static Entry open(Path dir) throws Exception {
        // Writes sample.xml into dir first, so each call opens a freshly built copy of the sample.
        return open(write(dir));
    }

    /**
     * Last uncaught throwable from a StartupThread, set by the default handler installed in open;
     * cleared before each load and checked after it.
     */
    private static Throwable loadError;

    /** Opens the project file as File > Open does (starting the program first) and waits until every view shows it. */
    public static Entry open(File file) throws Exception {
        if (SPVFrame.mainFrame == null) {
            // Installed once, with the first start; only throwables from StartupThread threads are
            // kept, while others are printed and leave loadError as it was.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                loadError = t instanceof StartupThread ? e : loadError;
                e.printStackTrace();
            });
            // Points user.home at a new temporary directory before main runs, so code reading that
            // property sees an empty directory instead of the real home.
            System.setProperty("user.home", Files.createTempDirectory("spv").toString());
            SPVFrame.main(new String[0]);
            // Polls every 50 ms, up to 400 times (about 20 s), for the frame to show; it does not
            // fail if the frame never shows.
            for (int i = 0; i < 400 && !SPVFrame.mainFrame.isShowing(); i++)
                Thread.sleep(50);
        }
        // Cleared here so an error from an earlier load cannot fail this one.
        loadError = null;
        SPVFrame.openFile(file.getPath());
        // Joins every live StartupThread, so the load begun by openFile has finished before
        // loadError is checked.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t instanceof StartupThread)
                t.join();
        // An empty task run with invokeAndWait returns only after the events already queued, such
        // as updates posted by the load, have run.
        SwingUtilities.invokeAndWait(() -> { });
        if (loadError != null)
            throw new AssertionError("the load threw", loadError);
        return SPVFrame.getEntry();
    }

    /** The program's view with this id. */
    static ProjectListener view(int id) {
        // Throws NoSuchElementException when no view has the id.
        return SPVFrame.views.getViews().stream().filter(v -> v.getViewId() == id).findFirst().get();
    }

    static Item item(String name) {
        // Takes the first item with that exact name; throws when none matches.
        return SPVFrame.getEntry().getItems().stream().filter(i -> name.equals(i.getName())).findFirst().get();
    }

    static <T> T edt(Callable<T> call) throws Exception {
        // One-element array because the lambda cannot assign a local; the value written on the
        // event thread is read here after invokeAndWait returns.
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                // A checked exception is wrapped so it can leave the Runnable; invokeAndWait then
                // reports it to the caller as an InvocationTargetException.
                throw new RuntimeException(e);
            }
        });
        // Unchecked cast; a wrong T shows up as a ClassCastException at the caller.
        return (T) result[0];
    }

    /** The components of this type inside c, in their order. */
    static <T extends Component> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first, parent before its children, so a matching container comes ahead of the
        // matches inside it; the search also descends into matching containers.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** The button inside c labelled with the text of this message key. */
    static AbstractButton button(Container c, String key) {
        // Compares the button's text with the translated message, so it depends on the current
        // messages; throws when no button carries that text.
        return all(c, AbstractButton.class).stream().filter(b -> Messages.getMessage(key).equals(b.getText())).findFirst().get();
    }

    /** Presses that button on the event thread. */
    static void press(Container c, String key) throws Exception {
        // Meant for buttons whose action returns; one that opens a modal dialog would block here,
        // and answer handles that case.
        SwingUtilities.invokeAndWait(() -> button(c, key).doClick());
    }

    /** Waits up to 5 s for a shown window that passes the test. */
    static Window waitFor(Predicate<Window> test) throws Exception {
        // The sleep sits in the update clause, so the first check runs at once; 100 rounds of 50
        // ms give the 5 s.
        for (int i = 0; i < 100; i++, Thread.sleep(50))
            for (Window w : Window.getWindows())
                if (w.isShowing() && test.test(w))
                    return w;
        throw new AssertionError("no dialog");
    }

    /** Presses the button of this key in c, runs the answer in the dialog the press opens and waits until the press ends. */
    static void answer(Container c, String key, Consumer<Window> answer) throws Exception {
        AbstractButton b = button(c, key);
        boolean[] done = new boolean[1];
        // Posted with invokeLater because a click that opens a modal dialog does not return until
        // the dialog closes; done is set only after doClick returns.
        SwingUtilities.invokeLater(() -> {
            b.doClick();
            done[0] = true;
        });
        // Skips any dialog that holds the pressed button itself, so a press made from inside a
        // dialog finds the new one.
        Window dialog = waitFor(w -> w instanceof JDialog && !SwingUtilities.isDescendingFrom(b, w));
        SwingUtilities.invokeAndWait(() -> answer.accept(dialog));
        // One more round trip on the event thread before done is read; if the press is still
        // blocked in a dialog, the check below fails.
        SwingUtilities.invokeAndWait(() -> { });
        if (!done[0])
            throw new AssertionError("the press did not end");
    }

    /** Answers the message that pressing the button brings with the option; gives the message. */
    static Object answer(Container c, String key, int option) throws Exception {
        JOptionPane[] pane = new JOptionPane[1];
        // JOptionPane closes a dialog made by its createDialog once its value is set, so setting
        // the option answers the message.
        answer(c, key, d -> (pane[0] = all(d, JOptionPane.class).get(0)).setValue(option));
        // Read after answer returns, when the dialog has already been answered.
        return pane[0].getMessage();
    }

    /**
     * Builds the project in memory: a root summary, a Design summary with two subtasks, three more
     * tasks and a milestone, then three resources and five assignments, and writes it out.
     */
    public static File write(Path dir) throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        project.getProjectProperties().setName("Sample");
        project.getProjectProperties().setStartDate(day(4));
        Task root = project.addTask();
        // The root is ID 0 at outline level 0; task() gives every other task an ID one below its
        // unique ID.
        root.setID(0);
        root.setOutlineLevel(0);
        root.setName("Sample");
        root.setSummary(true);
        Task phase = task(root.addTask(), "Design", 4, 8, 50);
        phase.setSummary(true);
        Task spec = task(phase.addTask(), "Write spec", 4, 6, 100);
        Task review = task(phase.addTask(), "Review spec", 7, 8, 0);
        Task build = task(root.addTask(), "Build", 11, 15, 20);
        Task test = task(root.addTask(), "Test", 18, 22, 0);
        Task docs = task(root.addTask(), "Docs", 11, 15, 0);
        Task ship = task(root.addTask(), "Ship", 29, 29, 0);
        ship.setMilestone(true);
        // task() gave Ship a 1-day duration (29..29); this sets it back to 0 days as a milestone.
        ship.setDuration(Duration.getInstance(0, TimeUnit.DAYS));
        // Review spec follows Write spec, and Test follows Build.
        review.addPredecessor(new Relation.Builder().targetTask(spec));
        test.addPredecessor(new Relation.Builder().targetTask(build));
        spec.setNotes("Spec note");
        build.setHyperlink("Wiki");
        build.setHyperlinkAddress("http://example.com/build");
        build.setConstraintType(ConstraintType.START_NO_EARLIER_THAN);
        build.setConstraintDate(day(11));
        // Flag 1 marks Write spec and Ship, the two bars the timeline tests expect before any
        // choice is made.
        spec.setFlag(1, true);
        ship.setFlag(1, true);
        build.setFlag(2, true);
        spec.setText(1, "alpha");
        build.setText(2, "beta");
        Resource ann = resource(project, "Ann", "ann@example.com", "Lead");
        Resource bob = resource(project, "Bob", "bob@example.com", "Developer");
        Resource cy = resource(project, "Cy", "cy@example.com", "Tester");
        assign(spec, ann, 4, 6);
        assign(review, ann, 7, 8);
        // The second resource works Build and Docs over the same days 11..15 at 100 units each, so
        // its load there is 200, the over-allocation the usage tests check.
        assign(build, bob, 11, 15);
        assign(docs, bob, 11, 15);
        assign(test, cy, 18, 22);
        // Summary work is set by hand: Design = 24 h of Write spec + 16 h of Review spec = 40 h;
        // root = Design 40 + Build 40 + Test 40 + Docs 40 = 160 h.
        phase.setWork(Duration.getInstance(40, TimeUnit.HOURS));
        root.setWork(Duration.getInstance(160, TimeUnit.HOURS));
        root.setStart(day(4));
        root.setFinish(day(29).withHour(17));
        root.setDuration(Duration.getInstance(20, TimeUnit.DAYS));
        // Always named sample.xml, so writing twice into the same dir uses the same path.
        File file = dir.resolve("sample.xml").toFile();
        new MSPDIWriter().write(project, file);
        return file;
    }

    static LocalDateTime day(int d) {
        // 8:00 on day d of one fixed month; finishes take withHour(17) on the same helper.
        return LocalDateTime.of(2024, 3, d, 8, 0);
    }

    static Task task(Task t, String name, int from, int to, int percent) {
        t.setID(t.getUniqueID() - 1);
        t.setName(name);
        t.setStart(day(from));
        t.setFinish(day(to).withHour(17));
        // Days are counted inclusively: from 11 to 15 gives 5, from 4 to 6 gives 3.
        t.setDuration(Duration.getInstance(to - from + 1, TimeUnit.DAYS));
        t.setPercentageComplete(percent);
        return t;
    }

    static Resource resource(ProjectFile project, String name, String mail, String notes) {
        Resource r = project.addResource();
        r.setName(name);
        r.setEmailAddress(mail);
        r.setNotes(notes);
        return r;
    }

    static void assign(Task t, Resource r, int from, int to) {
        ResourceAssignment a = t.addResourceAssignment(r);
        // 100 units at 8 h per day: days 11..15 give (15 - 11 + 1) * 8 = 40 h.
        a.setUnits(100);
        a.setStart(day(from));
        a.setFinish(day(to).withHour(17));
        a.setWork(Duration.getInstance((to - from + 1) * 8, TimeUnit.HOURS));
        // Copies the assignment's work onto the task, replacing earlier work; each task here gets
        // one assignment.
        t.setWork(a.getWork());
    }
}
