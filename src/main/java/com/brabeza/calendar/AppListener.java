package com.brabeza.calendar;

import com.brabeza.Entry;

/**
 * Takes the per-project settings of a loaded project.
 */
interface AppListener {

    void loadSettings(Entry entry);
}
