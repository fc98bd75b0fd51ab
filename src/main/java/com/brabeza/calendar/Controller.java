package com.brabeza.calendar;

/**
 * Runs the toolbar command of a view: a view that can be exported is copied to the clipboard as an image.
 */
class Controller {

    void execute(Object view) {
        if (view instanceof ExportableView)
            ((ExportableView) view).copyToClipboard();
    }
}
