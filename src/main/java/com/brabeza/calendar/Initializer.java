package com.brabeza.calendar;

import javax.swing.UIManager;

/**
 * Readies the settings, the look and feel and the fonts before the window is built.
 */
class Initializer {

    final SPVFrame frame;

    Initializer(SPVFrame frame) {
        this.frame = frame;
    }

    /** @return true for the full window, false (they failed) for the basic one */
    boolean initialize() {
        try {
            SettingsStore.get("date.order");
            if (AppSupport.getLookAndFeelStatus() != 0)
                UIManager.setLookAndFeel(SPVFrame.getLookAndFeel());
            return AppSupport.getCurrentFont() != null;
        } catch (Exception e) {
            ErrorLog.logError(e.getMessage());
            return false;
        }
    }
}
