/*
 * Turns a project file read by MPXJ into the application's Entry and shows it. The constructor
 * reads the document's path and calls build. It then gives the project and entry to the document,
 * loads shadow data and settings, and tells the listeners and views on the Swing event thread. A
 * null read or any failure reports a status message and clears the views instead. build makes
 * resource entries, walks the task outline depth first through addTask, wires predecessor links,
 * fills defaults and gathers unknown resource names, then copies the file's date, week and number
 * formats onto the entry.
 */
package com.brabeza.calendar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.SwingUtilities;

import com.brabeza.ActivityRelations;
import com.brabeza.ActivityState;
import com.brabeza.Amount;
import com.brabeza.Category;
import com.brabeza.ChildList;
import com.brabeza.ColumnSpec;
import com.brabeza.DateOrder;
import com.brabeza.DateStyle;
import com.brabeza.Document;
import com.brabeza.Entry;
import com.brabeza.Item;
import com.brabeza.ItemData;
import com.brabeza.NamedRef;
import com.brabeza.ResourceEntry;
import com.brabeza.Unit;
import com.brabeza.ValueType;
import com.brabeza.WorkCalendar;
import com.brabeza.WorkSchedule;
import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.Relation;
import net.sf.mpxj.Resource;
import net.sf.mpxj.ResourceAssignment;
import net.sf.mpxj.Task;
import net.sf.mpxj.TimeUnit;
import net.sf.mpxj.WorkContour;
import net.sf.mpxj.reader.UniversalProjectReader;

/**
 * Loads the document's file: reads it with MPXJ, builds the {@link Entry}, reads the shadow data and the project's
 * settings, tells the listeners and shows the project in every view. Errors go to the log and the status line.
 */
public class ProjectLoader {

    public ProjectLoader(final boolean reload, Document doc) {
        try {
            // UniversalProjectReader chooses the reader from the file itself; a null result is
            // reported as not a project file and clears the views.
            ProjectFile project = new UniversalProjectReader().read(doc.getPath());
            if (project == null) {
                ErrorLog.status(30, Messages.getMessage("projectloader.notproject") + doc.getPath());
                clearViews();
                return;
            }
            // The document is passed as the WorkCalendar that build gives to every Amount it
            // makes.
            final Entry entry = build(project, doc);
            doc.setProject(project, entry);
            // Shadow data and settings load only after the document holds the new project and
            // entry.
            ShadowDataFileManager.getInstance().load(doc.getPath());
            new AppSupport().loadSettings(entry);
            // Listener and view updates are Swing work, so they are queued on the event thread;
            // everything before this runs on the caller's thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ListenerRegistry registry = ListenerRegistry.getInstance();
                    // On a reload the old rows are cleared before the new resources are fired.
                    if (reload) {
                        registry.fireClear();
                    }
                    registry.fireRows(entry.getResources());
                    LinkedList<Item> items = entry.getItems();
                    // The first item is the project summary, which build always adds first; it
                    // goes on its own and the remaining items follow as the list, in outline
                    // order.
                    registry.fireSchedule(items.removeFirst(), items);
                    registry.fireRefresh();
                    SPVFrame.views.displayEntry(entry);
                    SPVFrame.getFilterPanel().resetSelections();
                    SPVFrame.setStatus("");
                }
            });
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch and gets
            // its own message.
            ErrorLog.status(30, Messages.getMessage("projectloader.memory") + doc.getPath());
            clearViews();
        } catch (Exception e) {
            // Any other failure, including one thrown inside build, is reported with the
            // exception's message after the path.
            ErrorLog.status(30, Messages.getMessage("projectloader.error") + doc.getPath() + ": " + e.getMessage());
            clearViews();
        }
    }

    /**
     * No project is loaded: the views show none.
     */
    private static void clearViews() {
        // Queued on the event thread like the load path: listeners are cleared first, then every
        // view.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ListenerRegistry.getInstance().fireClear();
                SPVFrame.views.clear();
            }
        });
    }

    /**
     * @return whether the loader fills the field
     */
    static boolean isProvided(int field) {
        // Fields 0 to 11, 25, 60, 61, 74 to 96, 139, 150 to 186, 188, 189 and 191 count as
        // provided, and build disables every other index below 220. For example 190 gives false
        // and 191 gives true.
        return field <= 11 || field == 25 || field == 60 || field == 61 || (field >= 74 && field <= 96)
            || field == 139 || (field >= 150 && field <= 186) || (field >= 188 && field <= 191 && field != 190);
    }

    /**
     * Resources are built first so addTask can resolve assignments through resourcesById. Tasks
     * come next so links can resolve predecessors through itemsById. The Entry is made last, and
     * calendar is the time basis of every Amount made here.
     */
    static Entry build(ProjectFile project, WorkCalendar calendar) {
        ProjectProperties props = project.getProjectProperties();
        HashMap<Integer, ResourceEntry> resourcesById = new HashMap<Integer, ResourceEntry>();
        LinkedList<ResourceEntry> resources = new LinkedList<ResourceEntry>();
        TreeSet<String> resourceNames = new TreeSet<String>();
        for (Resource r : project.getResources()) {
            // Resources without a name are dropped entirely, so addTask later skips their
            // assignments too.
            if (r.getName() == null || r.getName().length() == 0) {
                continue;
            }
            // A resource without its own calendar uses the project default; with neither, its
            // WorkSchedule is null.
            ProjectCalendar rc = r.getCalendar() != null ? r.getCalendar() : project.getDefaultCalendar();
            ResourceEntry re = new ResourceEntry(r.getUniqueID(), r.getName(), r.getEmailAddress(), r.getNotes(),
                rc == null ? null : new WorkSchedule(rc));
            resources.add(re);
            resourcesById.put(r.getUniqueID(), re);
            resourceNames.add(r.getName());
        }

        // the tasks in outline order; the project summary (ID 0) first, made up when the file has none
        LinkedList<Item> items = new LinkedList<Item>();
        HashMap<Integer, Item> itemsById = new HashMap<Integer, Item>();
        List<Task> top = project.getChildTasks();
        Item summary;
        // When the only top-level task has ID 0, the file already has a summary and it becomes the
        // root. Otherwise a summary is made with ID 0, the summary flag in field 7, outline level
        // 0 and expanded, and every top-level task hangs under it.
        if (top.size() == 1 && Integer.valueOf(0).equals(top.get(0).getID())) {
            summary = addTask(top.get(0), null, items, itemsById, resourcesById, props, calendar);
        } else {
            summary = new Item(null, 0);
            summary.setValue(0, 0);
            summary.setValue(7, Boolean.TRUE);
            summary.setValue(8, 0);
            summary.setExpanded(true);
            items.add(summary);
            itemsById.put(0, summary);
            for (Task t : top) {
                addTask(t, summary, items, itemsById, resourcesById, props, calendar);
            }
        }
        // A nameless summary takes the project title, or the project name when there is no title.
        if (summary.getName() == null || summary.getName().length() == 0) {
            summary.setValue(1, props.getProjectTitle() != null ? props.getProjectTitle() : props.getName());
        }
        // Only a summary without a start gets dates. Both start and finish are then taken from the
        // properties, or else from the earliest task start and latest task finish.
        if (summary.getValue(2) == null) {
            summary.setValue(2, toDate(props.getStartDate() != null ? props.getStartDate()
                : project.getEarliestStartDate()));
            summary.setValue(3, toDate(props.getFinishDate() != null ? props.getFinishDate()
                : project.getLatestFinishDate()));
        }

        // links, records, defaults and extra resource names
        HashMap<Item, List<Item>> predecessors = new HashMap<Item, List<Item>>();
        HashMap<Item, List<Item>> successors = new HashMap<Item, List<Item>>();
        TreeSet<String> extraNames = new TreeSet<String>();
        // Every item gets empty lists before any link is read, so a predecessor appearing later in
        // the list can still be appended to.
        for (Item item : items) {
            predecessors.put(item, new ArrayList<Item>());
            successors.put(item, new ArrayList<Item>());
        }
        for (Item item : items) {
            ChildList links = new ChildList();
            if (item.getTask() != null) {
                // Each relation's target task is taken as the predecessor and looked up by its
                // unique ID, and a target not among the loaded items is skipped. A found link goes
                // into the item's link list and both maps, and the predecessor's linked ids get
                // this item's id.
                for (Relation r : item.getTask().getPredecessors()) {
                    Item pred = itemsById.get(r.getTargetTask().getUniqueID());
                    if (pred != null) {
                        links.add(pred);
                        predecessors.get(item).add(pred);
                        successors.get(pred).add(item);
                        pred.getLinkedIds().add(item.getId());
                    }
                }
            }
            item.setValue(9, links);
            // Runs for every item, including a made-up summary that addTask never saw.
            fillDefaults(item, calendar);
            String names = (String) item.getValue(10);
            if (names != null) {
                // Names are split on commas and semicolons and trimmed. Empty pieces and names of
                // loaded resources are left out, and the sorted set keeps each other name once.
                // For "Ann; Bob,,Zed" with only Bob loaded, Ann and Zed are added.
                for (String name : names.split("[,;]")) {
                    if (name.trim().length() > 0 && !resourceNames.contains(name.trim())) {
                        extraNames.add(name.trim());
                    }
                }
            }
        }
        // One ResourceEntry per item, in outline order, carrying the item with its predecessor and
        // successor lists.
        LinkedList<ResourceEntry> tasks = new LinkedList<ResourceEntry>();
        for (Item item : items) {
            tasks.add(new ResourceEntry(item, new NamedRef(predecessors.get(item)),
                new NamedRef(successors.get(item))));
        }
        ArrayList<Integer> disabled = new ArrayList<Integer>();
        // Every index from 0 to 219 that isProvided rejects is listed as disabled.
        for (int i = 0; i < 220; i++) {
            if (!isProvided(i)) {
                disabled.add(i);
            }
        }

        Entry entry = new Entry(items, resources, tasks, extraNames, disabled);
        // The entry's range is the summary's start and finish, which stay null when neither the
        // file nor its tasks give one.
        entry.setDates((Date) summary.getValue(2), (Date) summary.getValue(3));
        entry.setLabel(summary.getName());
        entry.setDateStyle(dateStyle(props), dateOrder(props), String.valueOf(props.getDateSeparator()));
        // A file without a week start day counts weeks from Monday.
        DayOfWeek first = props.getWeekStartDay() == null ? DayOfWeek.MONDAY : props.getWeekStartDay();
        // DayOfWeek numbers Monday 1 to Sunday 7, and value % 7 + 1 turns that into the
        // java.util.Calendar numbering of Sunday 1 to Saturday 7. Monday gives 2 and Sunday gives
        // 1.
        entry.setFirstDayOfWeek(first.getValue() % 7 + 1);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator(props.getDecimalSeparator());
        symbols.setGroupingSeparator(props.getThousandsSeparator());
        // The format shows up to two decimals with grouping, using the file's separators. With '.'
        // and ',' the value 1234.567 prints as 1,234.57.
        entry.setNumberFormat(new DecimalFormat("#,##0.##", symbols));
        return entry;
    }

    /**
     * Copies one task's fields into a new Item, adds its resource assignments and appends it to
     * items and itemsById. It then recurses into the task's children, so items ends in depth-first
     * outline order with each parent before its children.
     */
    private static Item addTask(Task t, Item parent, LinkedList<Item> items, HashMap<Integer, Item> itemsById,
            HashMap<Integer, ResourceEntry> resourcesById, ProjectProperties props, WorkCalendar calendar) {
        Item item = new Item(t, t.getUniqueID());
        // A task without an ID gets the list size at that moment: the fourth item added without
        // one gets 3.
        item.setValue(0, t.getID() != null ? t.getID() : Integer.valueOf(items.size()));
        item.setValue(1, t.getName());
        item.setValue(2, toDate(t.getStart()));
        item.setValue(3, toDate(t.getFinish()));
        // Duration goes to field 4 and work to field 183 as amounts; a percent or year duration
        // ends up in days here and in hours for work.
        item.setValue(4, toAmount(t.getDuration(), Unit.DAYS, props, calendar));
        item.setValue(5, t.getPercentageComplete());
        item.setValue(6, t.getNotes());
        // Field 7 is true for a summary task or for the task with ID 0, since && binds tighter
        // than ||.
        item.setValue(7, t.getSummary() || t.getID() != null && t.getID() == 0);
        item.setValue(8, t.getOutlineLevel());
        item.setValue(11, t.getFlag(1));
        item.setValue(25, constraint(t));
        item.setValue(60, t.getCritical());
        item.setValue(61, t.getMarked());
        // Flags 1 to 20 go to fields 74 to 93; field 11 also holds flag 1.
        for (int i = 1; i <= 20; i++) {
            item.setValue(73 + i, t.getFlag(i));
        }
        item.setValue(94, t.getEffortDriven());
        item.setValue(95, t.getEstimated());
        item.setValue(96, t.getRollup());
        item.setValue(139, t.getHideBar());
        // Texts 1 to 30 go to fields 150 to 179.
        for (int i = 1; i <= 30; i++) {
            item.setValue(149 + i, t.getText(i));
        }
        item.setValue(180, taskType(t));
        item.setValue(183, toAmount(t.getWork(), Unit.HOURS, props, calendar));
        item.setValue(184, t.getWBS());
        String address = t.getHyperlinkAddress();
        // A non-empty hyperlink address is stored in field 185 wrapped in angle brackets, while
        // the raw address goes to the activity relations.
        if (address != null && address.length() > 0) {
            item.setValue(185, "<" + address + ">");
        }
        item.setValue(186, t.getHyperlink());
        item.setValue(189, t.getMilestone());
        item.setValue(191, t.getActive());
        item.setRelations(new ActivityRelations(address, t.getNotes()));
        item.setExpanded(t.getExpanded());

        StringBuilder names = new StringBuilder();
        for (ResourceAssignment a : t.getResourceAssignments()) {
            // Assignments without a resource, or whose resource was dropped for having no name,
            // are skipped.
            ResourceEntry re = a.getResource() == null ? null : resourcesById.get(a.getResource().getUniqueID());
            if (re == null) {
                continue;
            }
            // An assignment without its own start or finish takes the task's.
            Date start = toDate(a.getStart() != null ? a.getStart() : t.getStart());
            Date end = toDate(a.getFinish() != null ? a.getFinish() : t.getFinish());
            // Missing units count as 100.0.
            Double units = a.getUnits() == null ? 100.0 : a.getUnits().doubleValue();
            WorkContour contour = a.getWorkContour();
            // A missing contour, a missing contour id or an id above 7 gives curve 0.
            int curve = contour == null || contour.getUniqueID() == null || contour.getUniqueID() > 7 ? 0
                : contour.getUniqueID();
            item.addData(new ItemData(item, re, start, end, units,
                toAmount(a.getWork(), Unit.HOURS, props, calendar), curve, a.getNotes()));
            // Resource names are joined with ", " in assignment order.
            names.append(names.length() > 0 ? ", " : "").append(re.getName());
        }
        String resourceNames = t.getResourceNames();
        // Field 10 uses the task's own resource-names text, and only when that is empty the names
        // built from assignments. With neither it stays null.
        item.setValue(10, resourceNames != null && resourceNames.length() > 0 ? resourceNames
            : names.length() > 0 ? names.toString() : null);

        // The item is added before its children are visited, which keeps the list in pre-order.
        items.add(item);
        itemsById.put(item.getId(), item);
        if (parent != null) {
            parent.addChild(item);
        }
        for (Task child : t.getChildTasks()) {
            addTask(child, item, items, itemsById, resourcesById, props, calendar);
        }
        return item;
    }

    /**
     * Fields the views read without a check get a value when the file has none.
     */
    static void fillDefaults(Item item, WorkCalendar calendar) {
        if (item.getValue(1) == null) {
            item.setValue(1, "");
        }
        if (item.getValue(4) == null) {
            item.setValue(4, new Amount(0, Unit.DAYS, calendar));
        }
        if (item.getValue(5) == null) {
            item.setValue(5, Integer.valueOf(0));
        }
        if (item.getValue(8) == null) {
            item.setValue(8, Integer.valueOf(0));
        }
        if (item.getValue(180) == null) {
            item.setValue(180, ActivityState.FIXED_UNITS);
        }
        if (item.getValue(183) == null) {
            item.setValue(183, new Amount(0, Unit.HOURS, calendar));
        }
        // Every column whose spec is a flag and still holds null becomes false.
        for (int field = 0; field < 220; field++) {
            if (item.getValue(field) == null
                && ColumnSpec.forIndex(field).getValueType() == ValueType.FLAG) {
                item.setValue(field, Boolean.FALSE);
            }
        }
    }

    static Date toDate(LocalDateTime date) {
        // The local date-time is read in the system default zone; null stays null.
        return date == null ? null : Date.from(date.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * @param fallback unit for a duration in percent or years
     * @return the duration as an amount of time, null when there is none
     */
    static Amount toAmount(Duration d, Unit fallback, ProjectProperties props, WorkCalendar calendar) {
        if (d == null) {
            return null;
        }
        // Elapsed units map to the same plain unit, so elapsed and working durations of the same
        // unit give alike amounts.
        switch (d.getUnits()) {
            case MINUTES:
            case ELAPSED_MINUTES:
                return new Amount(d.getDuration(), Unit.MINUTES, calendar);
            case HOURS:
            case ELAPSED_HOURS:
                return new Amount(d.getDuration(), Unit.HOURS, calendar);
            case DAYS:
            case ELAPSED_DAYS:
                return new Amount(d.getDuration(), Unit.DAYS, calendar);
            case WEEKS:
            case ELAPSED_WEEKS:
                return new Amount(d.getDuration(), Unit.WEEKS, calendar);
            case MONTHS:
            case ELAPSED_MONTHS:
                return new Amount(d.getDuration(), Unit.MONTHS, calendar);
            default:
                // Any other unit, such as percent or years, is converted to minutes with the
                // project's properties and then to the fallback unit.
                Duration minutes = d.convertUnits(TimeUnit.MINUTES, props);
                return new Amount(minutes.getDuration(), Unit.MINUTES, calendar).convert(fallback);
        }
    }

    private static ActivityState taskType(Task t) {
        if (t.getType() == null) {
            return null;
        }
        // Fixed duration and fixed duration-and-units both become FIXED_DURATION, and any other
        // type becomes FIXED_UNITS. A missing type gives null, which fillDefaults turns into
        // FIXED_UNITS.
        switch (t.getType()) {
            case FIXED_WORK:
                return ActivityState.FIXED_WORK;
            case FIXED_DURATION:
            case FIXED_DURATION_AND_UNITS:
                return ActivityState.FIXED_DURATION;
            default:
                return ActivityState.FIXED_UNITS;
        }
    }

    private static Category constraint(Task t) {
        if (t.getConstraintType() == null) {
            return null;
        }
        // Matched by constant name; a constraint type with no same-named Category gives null.
        for (Category c : Category.values()) {
            if (c.name().equals(t.getConstraintType().name())) {
                return c;
            }
        }
        return null;
    }

    private static DateStyle dateStyle(ProjectProperties props) {
        if (props.getDateFormat() != null) {
            // Matched by constant name; no format, or one with no same-named DateStyle, gives
            // DD_MM_YY.
            for (DateStyle s : DateStyle.values()) {
                if (s.name().equals(props.getDateFormat().name())) {
                    return s;
                }
            }
        }
        return DateStyle.DD_MM_YY;
    }

    private static DateOrder dateOrder(ProjectProperties props) {
        // A date order with no same-named DateOrder makes valueOf throw IllegalArgumentException,
        // which leaves build and ends in the constructor's error message.
        return props.getDateOrder() == null ? DateOrder.DMY : DateOrder.valueOf(props.getDateOrder().name());
    }
}
