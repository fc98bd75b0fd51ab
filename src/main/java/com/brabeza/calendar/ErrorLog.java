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
        return level >= 30 ? Level.SEVERE : level >= 20 ? Level.WARNING : Level.INFO;
    }

    // a restored message key shows its text; any other text is shown as it is
    private static String text(String s) {
        String message = s == null || s.isEmpty() ? "" : Messages.getMessage(s);
        return message.isEmpty() ? String.valueOf(s) : message;
    }

    public static void log(int level, String s) {
        logger.log(level(level), text(s));
    }

    public static void log(String s) { log(10, s); }

    public static void logInfo(String s) { log(10, s); }

    public static void logWarning(String s) { log(20, s); }

    public static void warning(String s) { log(20, s); }

    public static void logError(String s) { log(30, s); }

    public static void error(String s) { log(30, s); }

    public static void showMessage(int level, String s) {
        log(level, s);
        int type = level >= 30 ? JOptionPane.ERROR_MESSAGE
                : level >= 20 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE;
        JOptionPane.showMessageDialog(SPVFrame.mainFrame, text(s), SPVFrame.mainFrame == null ? "" : SPVFrame.mainFrame.getTitle(), type);
    }

    public static void info(String s) { showMessage(10, s); }

    public static void info(int level, String s) { showMessage(level, s); }

    public static void warn(String s) { showMessage(20, s); }

    public static void warn(int level, String s) { showMessage(level, s); }

    public static void showWarning(String s) { showMessage(20, s); }

    public static void alert(String s) { showMessage(20, s); }

    public static void alert(int level, String s) { showMessage(level, s); }

    public static void showError(String s) { showMessage(30, s); }

    public static void showError(int level, String s) { showMessage(level, s); }

    public static void status(int level, String s) {
        log(level, s);
        SPVFrame.setStatus(text(s));
    }

    public static void logStatus(String s) { status(10, s); }
}
