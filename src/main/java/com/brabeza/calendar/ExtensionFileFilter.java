/*
 * File chooser filter that accepts every directory and any file whose lower-cased name ends with
 * one of the extensions entries; subclasses give the description and fill the array.
 */
package com.brabeza.calendar;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public abstract class ExtensionFileFilter extends FileFilter {

    public String[] extensions;

    public abstract String getDescription();

    public boolean accept(File file) {
        return file.isDirectory() ? true : matchesExtension(file.getName());
    }

    public String getExtension() {
        // Returns the first entry, so extensions must hold at least one element.
        return extensions[0];
    }

    public boolean matchesExtension(String filename) {
        String candidates[] = extensions;
        int count = candidates.length;
        int j = 0;
        do {
            if (j >= count) {
                break;
            }
            String extension = candidates[j];
            // Only the filename is lower-cased, so entries must be lower case to match.
            if (filename.toLowerCase().endsWith(extension)) {
                return true;
            }
            j++;
        } while (true);
        return false;
    }

}
