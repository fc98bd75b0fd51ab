package com.brabeza;

/**
 * Time units of an {@link Amount}, in the order of the unit combo boxes.
 */
public enum Unit {
    MINUTES, HOURS, DAYS, WEEKS, MONTHS;

    /**
     * @param comboIndex index of a unit combo box
     * @return the unit at that index
     */
    public static Unit getInstance(int comboIndex) {
        return values()[comboIndex];
    }
}
