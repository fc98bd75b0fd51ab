package com.brabeza;

import java.io.File;

import com.brabeza.spv.data.shadowData.ShadowDataFileManager;

import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.ProjectProperties;
import net.sf.mpxj.mspdi.MSPDIWriter;

/**
 * The open project file: its path, the project read from it and the model built from that.
 */
public class Document implements WorkCalendar {
    private static final String[] extensions = { "mpp", "mpx", "xml", "mpt", "mpd" };

    private final File file;
    private ProjectFile project;
    private Entry entry;

    public Document(String path) {
        file = new File(path);
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    /**
     * @return 0 mpp, 1 mpx, 2 xml, 3 mpt, 4 mpd, 9 pp, 10 pod, 11 any other file
     */
    public int getType() {
        String name = file.getName().toLowerCase();
        String ext = name.substring(name.lastIndexOf('.') + 1);
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i].equals(ext)) {
                return i;
            }
        }
        return ext.equals("pp") ? 9 : ext.equals("pod") ? 10 : 11;
    }

    public Entry getEntry() {
        return entry;
    }

    /**
     * @param project the project read from the file
     * @param entry the model built from it
     */
    public void setProject(ProjectFile project, Entry entry) {
        this.project = project;
        this.entry = entry;
    }

    /**
     * Writes the project as MS Project XML.
     */
    public void saveTo(String path) throws SaveException {
        if (project == null) {
            throw new SaveException(path, null);
        }
        try {
            new MSPDIWriter().write(project, path);
        } catch (Exception e) {
            throw new SaveException(path, e);
        }
    }

    public void close() {
        ShadowDataFileManager.getInstance().unload();
        project = null;
        entry = null;
    }

    private ProjectProperties properties() {
        return project == null ? null : project.getProjectProperties();
    }

    public int getMinutesPerDay() {
        ProjectProperties p = properties();
        return p == null || p.getMinutesPerDay() == null ? 480 : p.getMinutesPerDay().intValue();
    }

    public int getMinutesPerWeek() {
        ProjectProperties p = properties();
        return p == null || p.getMinutesPerWeek() == null ? 2400 : p.getMinutesPerWeek().intValue();
    }

    public int getDaysPerMonth() {
        ProjectProperties p = properties();
        return p == null || p.getDaysPerMonth() == null ? 20 : p.getDaysPerMonth().intValue();
    }
}
