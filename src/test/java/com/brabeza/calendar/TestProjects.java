package com.brabeza.calendar;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDateTime;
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

    public static File write(Path dir) throws Exception {
        ProjectFile project = new ProjectFile();
        project.addDefaultBaseCalendar();
        project.getProjectProperties().setName("Sample");
        project.getProjectProperties().setStartDate(day(4));
        Task root = project.addTask();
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
        ship.setDuration(Duration.getInstance(0, TimeUnit.DAYS));
        review.addPredecessor(new Relation.Builder().targetTask(spec));
        test.addPredecessor(new Relation.Builder().targetTask(build));
        spec.setNotes("Spec note");
        build.setHyperlink("Wiki");
        build.setHyperlinkAddress("http://example.com/build");
        build.setConstraintType(ConstraintType.START_NO_EARLIER_THAN);
        build.setConstraintDate(day(11));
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
        assign(build, bob, 11, 15);
        assign(docs, bob, 11, 15);
        assign(test, cy, 18, 22);
        phase.setWork(Duration.getInstance(40, TimeUnit.HOURS));
        root.setWork(Duration.getInstance(160, TimeUnit.HOURS));
        root.setStart(day(4));
        root.setFinish(day(29).withHour(17));
        root.setDuration(Duration.getInstance(20, TimeUnit.DAYS));
        File file = dir.resolve("sample.xml").toFile();
        new MSPDIWriter().write(project, file);
        return file;
    }

    static LocalDateTime day(int d) {
        return LocalDateTime.of(2024, 3, d, 8, 0);
    }

    static Task task(Task t, String name, int from, int to, int percent) {
        t.setID(t.getUniqueID() - 1);
        t.setName(name);
        t.setStart(day(from));
        t.setFinish(day(to).withHour(17));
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
        a.setUnits(100);
        a.setStart(day(from));
        a.setFinish(day(to).withHour(17));
        a.setWork(Duration.getInstance((to - from + 1) * 8, TimeUnit.HOURS));
        t.setWork(a.getWork());
    }
}
