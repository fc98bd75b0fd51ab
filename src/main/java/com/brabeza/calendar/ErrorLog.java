/*
 * Sends every message to one java.util.logging logger, mapping the program's numeric level to a
 * logging Level. The shorthand methods only fix a level. showMessage also opens a modal dialog,
 * and status also sets the frame's status line. Each path first resolves the text through the
 * message bundle.
 */
package com.brabeza.calendar;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * The program's log, message dialogs and status line. Levels: 10 info, 20 warning, 30 error.
 */
public class ErrorLog {

    public static boolean flowFlag = false;

    private static final Logger logger = Logger.getLogger("com.brabeza.calendar");

    private static Level level(int level) {
        // Thresholds, not exact values: 25 gives WARNING, and 0 or any negative level gives INFO.
        return level >= 30 ? Level.SEVERE : level >= 20 ? Level.WARNING : Level.INFO;
    }

    // a message key shows its text; any other text is shown as it is
    private static String text(String keyOrText) {
        String message = keyOrText == null || keyOrText.isEmpty() ? "" : Messages.getMessage(keyOrText);
        // When the lookup comes back empty, the text is used as it was given; a null argument
        // becomes the string "null".
        return message.isEmpty() ? String.valueOf(keyOrText) : message;
    }

    public static void log(int level, String message) {
        logger.log(level(level), text(message));
    }

    public static void log(String message) { log(10, message); }

    public static void logInfo(String message) { log(10, message); }

    public static void logWarning(String message) { log(20, message); }

    public static void warning(String message) { log(20, message); }

    public static void logError(String message) { log(30, message); }

    public static void error(String message) { log(30, message); }

    public static void showMessage(int level, String message) {
        log(level, message);
        // These thresholds match level(), so the dialog's icon agrees with the logged severity.
        int type = level >= 30 ? JOptionPane.ERROR_MESSAGE
                : level >= 20 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        // The dialog blocks until it is closed. Without a main frame it has no parent and an empty
        // title.
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, text(message), SPVFrame.mainFrame == null ? "" : SPVFrame.mainFrame.getTitle(), type);
    }

    public static void info(String message) { showMessage(10, message); }

    public static void info(int level, String message) { showMessage(level, message); }

    public static void warn(String message) { showMessage(20, message); }

    public static void warn(int level, String message) { showMessage(level, message); }

    public static void showWarning(String message) { showMessage(20, message); }

    public static void alert(String message) { showMessage(20, message); }

    public static void alert(int level, String message) { showMessage(level, message); }

    public static void showError(String message) { showMessage(30, message); }

    public static void showError(int level, String message) { showMessage(level, message); }

    public static void status(int level, String message) {
        log(level, message);
        // The status line gets the same resolved text that was just logged.
        SPVFrame.setStatus(text(message));
    }

    public static void logStatus(String message) { status(10, message); }
}
