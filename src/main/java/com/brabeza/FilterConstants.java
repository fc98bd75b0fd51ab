package com.brabeza;

/**
 * Operators of a filter criterion shared with {@link DateRanges}.
 */
public class FilterConstants {
    /** the criterion holds for any value */
    public static final int IS_ANY_VALUE = 1;
}
