package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.ResourceEntry;

/** The resource usage chart: the load per period of the chosen resource, the part over its capacity in red. */
public class UsageChartTest {

    @TempDir
    Path dir;

    /** Opens the sample project in a frame-less set of views, as the program does; returns the chart view. */
    static ProjectContext open(Path dir) throws Exception {
        ProjectContext[] view = new ProjectContext[1];
        TimelineTest.onEdt(() -> {
            TimelineTest.frame();
            SPVFrame.views = new RefreshablePanel();
            SPVFrame.views.addView(new ItemPanel());
            SPVFrame.views.addView(view[0] = new ProjectContext());
            SPVFrame.views.showView(8);
            SPVFrame.views.setSize(700, 400);
            layout(SPVFrame.views);
            return null;
        });
        SPVFrame.openFile(TestProjects.write(dir).getPath());
        for (int i = 0; i < 100 && TimelineTest.onEdt(() -> view[0].getUsageData().isEmpty()); i++) {
            Thread.sleep(100);
        }
        return view[0];
    }

    static void layout(java.awt.Component c) {
        if (c instanceof java.awt.Container) {
            ((java.awt.Container) c).doLayout();
            for (java.awt.Component child : ((java.awt.Container) c).getComponents()) {
                layout(child);
            }
        }
    }

    static int resource(ProjectContext view, String name) {
        List<?> resources = (List<?>) view.getUsageData();
        for (int i = 0; i < resources.size(); i++) {
            if (name.equals(((ResourceEntry) resources.get(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** Chooses the resource in the view's list and counts the red pixels of the chart drawn for it. */
    static int redPixels(ProjectContext view, String name) throws Exception {
        return TimelineTest.onEdt(() -> {
            TimelineTest.find(view, JComboBox.class, null).setSelectedIndex(resource(view, name));
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paint(image.createGraphics());
            int red = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    red += image.getRGB(x, y) == 0xffff0000 ? 1 : 0;
                }
            }
            return red;
        });
    }

    @Test
    void aResourceWithTwoOverlappingAssignmentsIsLoadedTwice() throws Exception {
        ProjectContext view = open(dir);
        HashMap<Long, Integer> bob = view.getDataSets().get(resource(view, "Bob")); // Build and Docs, 11-15 March
        for (int day = 11; day <= 15; day++) {
            assertEquals(200, bob.get(new Date(124, 2, day).getTime()));
        }
        HashMap<Long, Integer> ann = view.getDataSets().get(resource(view, "Ann")); // Write spec, then Review spec
        assertEquals(100, ann.get(new Date(124, 2, 6).getTime()));
        assertEquals(100, ann.get(new Date(124, 2, 7).getTime()));
        assertEquals(200, view.getMaxValue(bob));
    }

    @Test
    void theOverloadIsDrawnInRedAndTheBarsScroll() throws Exception {
        ProjectContext view = open(dir);
        assertEquals(0, redPixels(view, "Ann"));
        assertTrue(redPixels(view, "Bob") > 5 * 30 * 50); // five bars, 100 % over the capacity
        Date day = new Date(124, 2, 11);
        float x = view.getViewState().getTimeScale().getPosition(day);
        TimelineTest.onEdt(() -> { view.scrollBar.setValue(2); return null; });
        assertEquals(x - 80, view.getViewState().getTimeScale().getPosition(day), 0.01);
    }
}
