package com.brabeza.spv.data.shadowData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import com.brabeza.calendar.ErrorLog;
import com.brabeza.calendar.Orientation;

/**
 * The project's shadow data file: an XML file beside the project file (the project path plus ".spv.xml") that keeps
 * the timeline state and the annotations. One instance.
 */
public class ShadowDataFileManager {

    /**
     * Appended to the whole project path, e.g. "sample.xml" gives "sample.xml.spv.xml".
     */
    static final String SUFFIX = ".spv.xml";

    private static final String ROOT = "spv-project-data";
    private static final String VERSION = "version";
    private static final String TIMELINE = "timeline";
    private static final String ORIENTATION = "orientation";
    private static final String START = "start";
    private static final String END = "end";
    private static final String ENABLED = "enabled";
    private static final String ITEM = "item";
    private static final String ID = "id";
    private static final String ANNOTATIONS = "annotations";
    private static final String TASK = "task";
    private static final String UID = "uid";
    private static final String ANNOTATION = "annotation";
    private static final String ICON = "icon";

    /**
     * Created on first use. getInstance is synchronized so that only one instance is ever made.
     */
    private static ShadowDataFileManager instance;

    private SPVProjectData projectData;
    private File file;

    private ShadowDataFileManager() {
    }

    public static synchronized ShadowDataFileManager getInstance() {
        if (instance == null) {
            instance = new ShadowDataFileManager();
        }
        return instance;
    }

    /** Null until loaded or created. */
    public SPVProjectData getProjectData() {
        return projectData;
    }

    public void setProjectData(SPVProjectData projectData) {
        this.projectData = projectData;
    }

    /** Reads the shadow file of the project, if there is one; an unreadable file is logged and left as it is. */
    public void load(String projectPath) {
        // The file is set even when it doesn't exist yet, so a later save() creates it.
        file = new File(projectPath + SUFFIX);
        // The previous project's data is dropped before reading, so a failed or absent read leaves
        // null.
        projectData = null;
        if (!file.isFile()) {
            return;
        }
        try {
            projectData = read(new SAXBuilder().build(file).getRootElement());
        } catch (Exception e) {
            ErrorLog.warning(file.getPath() + ": " + e);
            // Forgetting the file makes save() a no-op, so an unreadable file is never
            // overwritten.
            file = null;
        }
    }

    /** Forgets the project's data (the project was closed). */
    public void unload() {
        projectData = null;
        file = null;
    }

    /** Writes the data beside the open project. */
    public void save() throws ShadowDataFileException {
        // Nothing is written after unload(), after a failed load, or before any data exists.
        if (file == null || projectData == null) {
            return;
        }
        // The XML is built before the stream opens, because opening truncates the file. A failure
        // while building leaves the old file intact.
        Document document = new Document(write(projectData));
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            new XMLOutputter(Format.getPrettyFormat()).output(document, out);
        } catch (IOException e) {
            throw new ShadowDataFileException(file.getPath() + ": " + e.getMessage(), e);
        } finally {
            // Null when the file could not be opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failure on close is only logged, so it never replaces an exception thrown
                    // from the write.
                    ErrorLog.warning(e.getMessage());
                }
            }
        }
    }

    public void update() throws ShadowDataFileException {
        save();
    }

    private static SPVProjectData read(Element root) {
        SPVProjectData data = new SPVProjectData();
        Element timeline = root.getChild(TIMELINE);
        if (timeline != null) {
            TimelineData t = new TimelineData();
            String orientation = timeline.getAttributeValue(ORIENTATION);
            if (orientation != null) {
                // An unknown name throws, and load() then treats the whole file as unreadable.
                t.setOrientation(Orientation.valueOf(orientation));
            }
            // Dates are stored as epoch milliseconds. A missing attribute gives null.
            t.setStartDate(toDate(timeline.getAttributeValue(START)));
            t.setEndDate(toDate(timeline.getAttributeValue(END)));
            String enabled = timeline.getAttributeValue(ENABLED);
            // Missing means enabled. Any text other than "true" (in any case) means disabled.
            t.setEnabled(enabled == null || Boolean.parseBoolean(enabled));
            List items = timeline.getChildren(ITEM);
            // Without item children the selected ids are never set.
            if (!items.isEmpty()) {
                List<Integer> ids = new ArrayList<Integer>();
                for (Iterator i = items.iterator(); i.hasNext(); ) {
                    // A missing or non-numeric id throws NumberFormatException and fails the whole
                    // load.
                    ids.add(Integer.valueOf(((Element) i.next()).getAttributeValue(ID)));
                }
                t.setSelectedIds(ids.toArray(new Integer[ids.size()]));
            }
            data.setTimelineData(t);
        }
        Element annotations = root.getChild(ANNOTATIONS);
        if (annotations != null) {
            for (Iterator i = annotations.getChildren(TASK).iterator(); i.hasNext(); ) {
                Element task = (Element) i.next();
                List<Annotation> list = data.getOrCreateAnnotations(Integer.parseInt(task.getAttributeValue(UID)));
                for (Iterator j = task.getChildren(ANNOTATION).iterator(); j.hasNext(); ) {
                    Element a = (Element) j.next();
                    // The annotation's text is the element's content. The icon is an attribute and
                    // may be absent.
                    list.add(new Annotation(Long.parseLong(a.getAttributeValue(ID)), a.getAttributeValue(ICON), a.getText()));
                }
            }
        }
        return data;
    }

    private static Element write(SPVProjectData data) {
        Element root = new Element(ROOT);
        // Always "1". read() never checks it.
        root.setAttribute(VERSION, "1");
        TimelineData t = data.getTimelineData();
        if (t != null) {
            Element timeline = new Element(TIMELINE);
            // Null fields are left out, and read() turns missing attributes back into null.
            if (t.getOrientation() != null) {
                timeline.setAttribute(ORIENTATION, t.getOrientation().name());
            }
            if (t.getStartDate() != null) {
                timeline.setAttribute(START, String.valueOf(t.getStartDate().getTime()));
            }
            if (t.getEndDate() != null) {
                timeline.setAttribute(END, String.valueOf(t.getEndDate().getTime()));
            }
            // Always written, so reading back never falls into the missing-means-enabled default.
            timeline.setAttribute(ENABLED, String.valueOf(t.getTimelineFlag()));
            if (t.getSelectedIds() != null) {
                for (Integer id : t.getSelectedIds()) {
                    timeline.addContent(new Element(ITEM).setAttribute(ID, String.valueOf(id)));
                }
            }
            root.addContent(timeline);
        }
        // Always written, even when there are no annotations.
        Element annotations = new Element(ANNOTATIONS);
        for (Map.Entry<Integer, List<Annotation>> e : data.getAnnotationMap().entrySet()) {
            Element task = new Element(TASK).setAttribute(UID, String.valueOf(e.getKey()));
            for (Annotation a : e.getValue()) {
                Element annotation = new Element(ANNOTATION);
                annotation.setAttribute(ID, String.valueOf(a.getId()));
                annotation.setAttribute(ICON, a.getIconName());
                annotation.setText(a.getText());
                task.addContent(annotation);
            }
            annotations.addContent(task);
        }
        root.addContent(annotations);
        return root;
    }

    private static Date toDate(String millis) {
        // E.g. "1709251200000" gives the Date at that many milliseconds after the epoch.
        return millis == null ? null : new Date(Long.parseLong(millis));
    }
}
