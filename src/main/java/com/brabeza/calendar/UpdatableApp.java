package com.brabeza.calendar;

/**
 * An application that can be updated from the toolbar.
 */
interface UpdatableApp {

    void update();
}
