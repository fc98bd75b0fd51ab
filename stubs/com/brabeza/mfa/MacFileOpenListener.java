/*
 * Stand-in for the maker's Mac file-open adapter (com.brabeza.mfa), which is not available.
 * The program registers its handler through java.awt.Desktop.setOpenFileHandler instead.
 */
package com.brabeza.mfa;

public interface MacFileOpenListener {

    void macFileHasOpened(String fileName);
}
