package com.brabeza.calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @TempDir
    static Path home;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("user.home", home.toString());
        SPVFrame.main(new String[0]);
        for (int i = 0; i < 200 && (SPVFrame.mainFrame == null || !SPVFrame.mainFrame.isShowing()); i++)
            Thread.sleep(100);
    }

    @Test
    void mainShowsTheWindowWithItsMenuBar() {
        assertTrue(SPVFrame.mainFrame.isShowing());
        JMenuBar bar = SPVFrame.mainFrame.getJMenuBar();
        assertEquals(4, bar.getMenuCount());
        assertEquals("File", bar.getMenu(0).getText());
    }

    @Test
    void theLicenceRefusesAMissingAnEmptyAndAFilledFile() throws Exception {
        File licence = new File(SettingsStore.getConfigDirectory(), "license.dat");
        assertFalse(AppSupport.checkLicense(false, 2, false));
        Files.writeString(licence.toPath(), "");
        assertFalse(AppSupport.checkLicense(false, 2, false));
        Files.writeString(licence.toPath(), "SPV-1234-5678-ABCD");
        assertEquals("SPV-1234-5678-ABCD", LicenseFile.read(AppSupport.getSettingsPath()));
        assertFalse(AppSupport.checkLicense(false, 2, false));
        assertTrue(LicenseState.isReadOnly());
    }

    @Test
    void settingsAreKeptUnderTheirOwnKeys() {
        assertEquals("", Messages.getMessage("no.such.key"));
        SettingsStore.set("page.left", "50");
        assertEquals("50", SettingsStore.get("page.left"));
        assertEquals("36", SettingsStore.get("page.top"));
        assertEquals("DMY", SettingsStore.get("date.order"));
    }

    @Test
    void helpPointsAtThePageShippedWithTheProgram() throws Exception {
        assertTrue(new File(new URI(AppSupport.getJavaCommand() + "index.html")).isFile());
    }

    @Test
    void theBorderToggleSwapsThePanesEachTime() throws Exception {
        MenuModel menus = new MenuModel(SPVFrame.mainFrame);
        ToggleBorderAction toggle = new ToggleBorderAction(menus, "", null, new javax.swing.border.EmptyBorder(1, 1, 1, 1),
                new BevelBorder(BevelBorder.LOWERED));
        SwingUtilities.invokeAndWait(() -> toggle.actionPerformed(null));
        assertTrue(menus.primaryPane.getBorder() instanceof BevelBorder);
        SwingUtilities.invokeAndWait(() -> toggle.actionPerformed(null));
        assertTrue(menus.secondaryPane.getBorder() instanceof BevelBorder);
    }
}
