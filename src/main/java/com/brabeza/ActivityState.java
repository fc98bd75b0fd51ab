package com.brabeza;

/**
 * Task type (field 180).
 */
public enum ActivityState {
    FIXED_UNITS, FIXED_DURATION, FIXED_WORK
}
