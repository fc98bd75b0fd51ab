package com.brabeza.calendar;

/**
 * A view that can put an image of itself on the clipboard.
 */
public interface ExportableView {

    void copyToClipboard();
}
