package com.brabeza.calendar;

/**
 * An application that can be updated from the toolbar.
 */
public interface UpdatableApp {

    /**
     * Called with no arguments and returns nothing.
     */
    void update();
}
