package com.brabeza.calendar;

/**
 * Whether the program may change anything: not while it is unlicensed.
 */
class LicenseState {

    static boolean isReadOnly() {
        return !SPVFrame.licensed;
    }
}
