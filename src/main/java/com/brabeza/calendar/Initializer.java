package com.brabeza.calendar;

/**
 * Readies the settings and checks the fonts before the window is built.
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
            return AppSupport.getCurrentFont() != null;
        } catch (Exception e) {
            ErrorLog.logError(e.getMessage());
            return false;
        }
    }
}
