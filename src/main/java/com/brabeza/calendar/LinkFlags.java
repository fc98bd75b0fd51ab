package com.brabeza.calendar;

/**
 * Flow flag of the link scanner; it stays false.
 */
class LinkFlags {

    static boolean stopScan = false;
}
