package com.brabeza.calendar;

/**
 * The configuration of the loaded project: its description, which enables the entry tab of the details.
 */
class Configuration {

    String getDescription() {
        return SPVFrame.getEntry() == null ? "" : SPVFrame.getEntry().getLabel();
    }
}
