package com.brabeza.calendar;

/**
 * The running application: its type picks the reference date of the usage periods
 * (2 schedule start, 3 task usage grid start, 9 usage chart start).
 */
public class AppContext {

    private int appType = 3;

    public AppContext getApplication() {
        return this;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }
}
