package com.brabeza.calendar;

import java.io.IOException;

/**
 * Opens a web address with the system's opener.
 */
class BrowserLauncher {

    static void openURL(String url) throws IOException {
        if (!AppSupport.openFile(url))
            throw new IOException(url);
    }
}
