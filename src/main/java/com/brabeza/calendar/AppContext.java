package com.brabeza.calendar;

/**
 * The running application: its type picks the reference date of the usage periods
 * (2 schedule start, 3 task usage grid start, 9 usage chart start).
 */
public class AppContext implements UpdatableApp {

    private final int appType = 3;

    public AppContext getApplication() {
        return this;
    }

    public int getAppType() {
        return appType;
    }

    /** Toolbar "Update": every view shows the loaded project again. */
    public void update() {
        if (SPVFrame.getEntry() != null)
            SPVFrame.views.displayEntry(SPVFrame.getEntry());
    }
}
