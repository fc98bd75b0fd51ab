package com.brabeza.calendar;

/**
 * Holds the frame whose file filter a file dialog applies.
 */
class FileFilterOwner {

    final SPVFrame frame;

    FileFilterOwner(SPVFrame frame) {
        this.frame = frame;
    }
}
