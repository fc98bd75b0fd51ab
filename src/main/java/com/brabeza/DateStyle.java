package com.brabeza;

/**
 * Date formats of a project; the code of a format is its ordinal. The loaded project's date order and separator
 * come with it.
 */
public enum DateStyle {
    DD_MM_YY_HH_MM, DD_MM_YY, DD_MMMMM_YYYY_HH_MM, DD_MMMMM_YYYY, DD_MMM_HH_MM, DD_MMM_YY, DD_MMMMM, DD_MMM,
    EEE_DD_MM_YY_HH_MM, EEE_DD_MM_YY, EEE_DD_MMM_YY, EEE_HH_MM, DD_MM, DD, HH_MM, EEE_DD_MMM, EEE_DD_MM, EEE_DD,
    DD_MM_YYYY, YYYY_MM_DD;

    static DateOrder order = DateOrder.DMY;
    static String separator = "/";

    /**
     * @return the code of the format
     */
    public int getValue() {
        return ordinal();
    }

    /**
     * @return the date order of the loaded project
     */
    public DateOrder getFormatFirst() {
        return order;
    }

    /**
     * @return the date separator of the loaded project
     */
    public String getDateSeparator() {
        return separator;
    }
}
