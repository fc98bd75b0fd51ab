/*
 * Opens a file through BrowserLauncher in up to three tries. First it tries path as given. Next it
 * tries fileName in the parent of SPVFrame's current path. If neither exists, it passes the raw
 * path as a URL.
 */
package com.brabeza.calendar;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

final class OpenFileAction
    extends AbstractAction
{

    OpenFileAction(String label, String path, String fileName)
    {
        super(label);
        this.path = path;
        this.fileName = fileName;
    }

    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            File file = new File(path);
            if (!file.exists())
            {
                String dir = AppSupport.getParentPath(SPVFrame.getCurrentPath(), true);
                // No separator is inserted between dir and fileName, so this lookup finds the file
                // only if dir already ends with one.
                file = new File((new StringBuilder()).append(dir).append(fileName).toString());
                if (!file.exists())
                    { BrowserLauncher.openURL(path); return; }
            }
            BrowserLauncher.openURL(file.getAbsolutePath());
        }
        catch (IOException ioe) { }
    }

    final String path;
    final String fileName;
}
