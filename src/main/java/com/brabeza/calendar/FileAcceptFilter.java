package com.brabeza.calendar;

import java.io.File;
import java.io.FilenameFilter;

/**
 * FileAcceptFilter accepts all directories; other files are accepted
 * according to the file filter of the owner's frame.
 */
class FileAcceptFilter implements FilenameFilter {

    final FileFilterOwner owner;

    FileAcceptFilter(FileFilterOwner inOwner) {
        this.owner = inOwner;
    }

    public boolean accept(File dir, String name) {
        File file = new File(dir, name);

        if (file.isDirectory()) return true;

        String filename;
        try {
            filename = file.getCanonicalPath();
        } catch (Exception e) {
            return false;
        }

        return SPVFrame.getFileFilter(owner.frame).matchesExtension(filename);
    }
}
