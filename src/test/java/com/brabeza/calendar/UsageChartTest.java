package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.brabeza.calendar.TestProjects.*;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brabeza.ResourceEntry;

/** The resource usage chart: the load per period of the chosen resource, the part over its capacity in red. */
public class UsageChartTest {

    @TempDir
    Path dir;

    /**
     * Replaced on every load.
     */
    ProjectContext view;

    /** Opens the sample project in the program, with the chart shown. */
    @BeforeEach
    void load() throws Exception {
        open(dir);
        view = (ProjectContext) view(8);
        SwingUtilities.invokeAndWait(() -> {
            SPVFrame.views.showView(8);
            // Validated so the chart has its size before it is painted.
            SPVFrame.mainFrame.validate();
        });
    }

    static int resource(ProjectContext view, String name) {
        // The position in the usage data is used as the index in the combo box, so both lists must
        // be in the same order.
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
        return edt(() -> {
            all(view, JComboBox.class).get(0).setSelectedIndex(resource(view, name));
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            view.paint(image.createGraphics());
            int red = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    // Counts only opaque pure red, so blended edge pixels are left out.
                    red += image.getRGB(x, y) == 0xffff0000 ? 1 : 0;
                }
            }
            return red;
        });
    }

    @Test
    void aResourceWithTwoOverlappingAssignmentsIsLoadedTwice() throws Exception {
        // Keys are the milliseconds of local midnight; values are the load in percent.
        HashMap<Long, Integer> bob = view.getDataSets().get(resource(view, "Bob")); // Build and Docs, 11-15 March
        for (int day = 11; day <= 15; day++) {
            // Build 100 + Docs 100.
            assertEquals(200, bob.get(new Date(124, 2, day).getTime()));
        }
        HashMap<Long, Integer> ann = view.getDataSets().get(resource(view, "Ann")); // Write spec, then Review spec
        assertEquals(100, ann.get(new Date(124, 2, 6).getTime()));
        assertEquals(100, ann.get(new Date(124, 2, 7).getTime()));
        assertEquals(200, view.getMaxValue(bob));
    }

    @Test
    void theOverloadIsDrawnInRedAndTheBarsScroll() throws Exception {
        assertEquals(0, redPixels(view, "Ann"));
        // At least 7,500 red pixels, that is 1,500 for each of Bob's five overloaded days.
        assertTrue(redPixels(view, "Bob") > 5 * 30 * 50); // five bars, 100 % over the capacity
        Date day = new Date(124, 2, 11);
        float x = view.getViewState().getTimeScale().getPosition(day);
        SwingUtilities.invokeAndWait(() -> {
            SPVFrame.mainFrame.setSize(700, 500); // too narrow for all the bars
            SPVFrame.mainFrame.validate();
        });
        // A scroll value of 2 must move the day by 80 px, which is 40 px per step.
        SwingUtilities.invokeAndWait(() -> view.scrollBar.setValue(2));
        assertEquals(x - 80, view.getViewState().getTimeScale().getPosition(day), 0.01);
        // Restores the shared frame for the tests that follow.
        SwingUtilities.invokeAndWait(() -> SPVFrame.mainFrame.setSize(1100, 750));
    }
}
