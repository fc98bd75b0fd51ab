/*
 * Keeps one process-wide Properties object, filled lazily from a file in the user's configuration
 * directory or, failing that, the working directory. Every read and write is checked against a
 * fixed set of known keys. A key read for the first time without a stored value gets its default
 * filled in from defaultValue. Each successful set writes the whole property set back to disk and
 * then notifies global listeners followed by listeners registered for that key. Errors are logged
 * rather than thrown, so get returns an empty string on failure and set returns normally.
 */
package com.brabeza.calendar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * SettingsStore provides a way to store application-wide properties.
 */
public class SettingsStore {

    // Encoded string table, decoded when the class is loaded.
    private static final String[] encodedStrings = {
        "settings.storeerror", fromXoredChars(toXoredChars("")),
        "settings.keyerror", fromXoredChars(toXoredChars("")),
        fromXoredChars(toXoredChars("")), "settings.unknownkey",
        "print.paper", "page.printable.width",
        "user.code", "date.projectformat",
        fromXoredChars(toXoredChars("")), "print.copies.2",
        fromXoredChars(toXoredChars("")), "print.reverse",
        "values", fromXoredChars(toXoredChars("")),
        "display.mode", "all",
        fromXoredChars(toXoredChars("")), "page.top",
        "page.left", "page.index",
        "36", "523",
        "usage.widths", "filter.mode",
        "print.pages", "normal",
        "100", "100",
        fromXoredChars(toXoredChars("")), "false",
        "user.short", "page.height",
        "display.scale", "false",
        "1", "date.pattern",
        fromXoredChars(toXoredChars("")), "page.mode",
        "date.order", "page.customwidth",
        "display.fit", "print.copies.1",
        "color", "saveas.dir",
        "1", "page.scale",
        "page.selection", "print.collate",
        fromXoredChars(toXoredChars("")), "user.password",
        "usage.order", "plain",
        "page.fit", "0",
        "DMY", fromXoredChars(toXoredChars("")),
        "842", "page.printable.height",
        "user.name", "print.selection",
        "36", "770",
        fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")),
        fromXoredChars(toXoredChars("")), "page.centered",
        fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")),
        "date.separator", "page.duplex",
        "page.width", fromXoredChars(toXoredChars("")),
        "page.sizing", fromXoredChars(toXoredChars("")),
        fromXoredChars(toXoredChars("")), fromXoredChars(toXoredChars("")),
        fromXoredChars(toXoredChars("")), ".spv",
        "user.home", "SPV",
        ".", "spv.name",
        "spv.properties"
    };

    /**
     * Stays null until the first loadOnce; after that it is never replaced, so a failed load
     * leaves it empty for the rest of the run.
     */
    private static Properties properties = null;
    /**
     * Only set() consults this, so its storage warning appears once per run, while flush() warns
     * on every failure.
     */
    private static boolean ioErrorReported = false;
    /**
     * Together with fileSuffix this names the fallback file that getFilePath checks in the working
     * directory when reading.
     */
    private static String fileBase = "spv";
    private static String fileSuffix = ".properties";
    public final static String separator = System.getProperty("file.separator");
    /**
     * These four table entries are also accepted by isKnownKey, so each one can be passed to get
     * and set.
     */
    public final static String[] keys = {encodedStrings[77],
                                         encodedStrings[76],
                                         encodedStrings[65],
                                         encodedStrings[66]};
    /**
     * Looked up through Messages once, when the class is initialized, and returned by defaultValue
     * for their keys.
     */
    public final static String defaultChannel = Messages.getMessage(fromXoredChars(toXoredChars("")));
    public final static String defaultHost = Messages.getMessage(fromXoredChars(toXoredChars("")));
    public final static String defaultPort = Messages.getMessage(fromXoredChars(toXoredChars("")));
    public final static String defaultZero = Integer.toString(0);

    /**
     * Global listeners hear every change; keyed listeners hear only changes to their own key, and
     * their vectors are created on first registration.
     */
    private static final Vector<SettingListener> globalListeners = new Vector<SettingListener>();
    private static final Map<String, Vector<SettingListener>> keyedListeners =
        new HashMap<String, Vector<SettingListener>>();
    /**
     * When nonzero, notifyListeners stops each listener list after its first listener, and
     * listenersFor no longer treats a null key as global.
     */
    public static int stopPropagation;
    /**
     * With a null key and stopPropagation at zero the listener joins the global list; otherwise a
     * null key is stored under null in the HashMap, which permits null keys.
     */
    public static void addListener(String key, SettingListener listener) {
        Vector<SettingListener> listeners = listenersFor(key, true);
        listeners.add(listener);
    }
    /**
     * With reallySet false a missing key yields null rather than creating an empty vector, so
     * plain lookups do not grow the map.
     */
    private static Vector<SettingListener> listenersFor(String key, boolean reallySet) {
        Vector<SettingListener> listeners;
        if (key == null)  {
            listeners = globalListeners;
            if (stopPropagation == 0) return listeners;
        }
        listeners = keyedListeners.get(key);
        if (listeners == null && reallySet) {
            listeners = new Vector<SettingListener>();
            keyedListeners.put(key, listeners);
        }
        return listeners;
    }
    private static void notifyListeners(String key, String newVal, String oldVal) {
        // The flag is read once, so a listener that changes stopPropagation does not alter the
        // dispatch already in progress. A listener that throws escapes into set's general catch
        // after the value has already been stored.
        int stopListeners = stopPropagation;
        for (SettingListener listener : globalListeners) {
            listener.settingChanged(key, newVal, oldVal);
            if (stopListeners != 0) break;
        }

        Vector<SettingListener> listeners = listenersFor(key, false);
        if (listeners != null) {
            for (SettingListener listener : listeners) {
                listener.settingChanged(key, newVal, oldVal);
                if (stopListeners != 0) break;
            }
        }
    }

    /**
     * Never throws: an unknown or null key, or any other failure, is logged and turns into the
     * empty string.
     */
    public static String get(String key) {
        try {
            return getValue(key);
        } catch (Exception e) {
            ErrorLog.error(Messages.getMessage(encodedStrings[2]) +
                    encodedStrings[1] + key);
            return "";
        }
    }

    /**
     * Storage failures are warned about once per run, while unknown-key errors are logged on every
     * call.
     */
    public static void set(String key, String value) {
        try {
            setValue(key, value);
        } catch (IOException e) {
            // Report any failure to store properties to the log, but only once.
            if (!ioErrorReported) {
                ErrorLog.warning(Messages.getMessage(encodedStrings[0]));
                ioErrorReported = true;
            }
        } catch (Exception e) {
            ErrorLog.error(Messages.getMessage(encodedStrings[2]) +
                    encodedStrings[1] + key);
        }
    }

    /**
     * A null key makes key.equals throw a NullPointerException, which the public wrappers catch
     * like any other failure.
     */
    private static String getValue(String key) throws Exception {
        if (!isKnownKey(key)) {
            throw new Exception(
                    Messages.getMessage(encodedStrings[5]) + key);
        }
        loadOnce();
        // The default is stored in memory only and reaches disk with the next store from set or
        // flush.
        if (!properties.containsKey(key)) putDefault(key);
        return properties.getProperty(key);
    }

    /**
     * Properties is assigned before load runs, so an IOException leaves an empty map and the file
     * is never read again.
     */
    private static void loadOnce() {
        if (properties == null) {
            properties = new Properties();
            try {
                load();
            } catch (IOException e) {};
        }
    }

    private static void setValue(String key, String val) throws Exception {
        if (!isKnownKey(key)) {
            throw new Exception(Messages.getMessage(encodedStrings[5]));
        }
        loadOnce();
        // May be null when the key was neither in the file nor read before, and listeners then
        // receive null as the old value.
        String oldValue = properties.getProperty(key);
        properties.setProperty(key, val);
        // Storing comes before notifying, so if store throws, the in-memory value has already
        // changed but no listener hears of it.
        store();
        notifyListeners(key, val, oldValue);
    }

    /**
     * The key must equal one of these table entries, and keys outside this list are rejected by
     * both getValue and setValue.
     */
    private static boolean isKnownKey(String key) {
        return  key.equals(encodedStrings[72])  ||
                key.equals(encodedStrings[71])  ||
                key.equals(encodedStrings[67])  ||
                key.equals(encodedStrings[21])  ||
                key.equals(encodedStrings[45])  ||
                key.equals(encodedStrings[37])  ||
                key.equals(encodedStrings[40])  ||
                key.equals(encodedStrings[74])  ||
                key.equals(encodedStrings[70])  ||
                key.equals(encodedStrings[69])  ||
                key.equals(encodedStrings[68])  ||
                key.equals(encodedStrings[73])  ||
                key.equals(encodedStrings[24])  ||
                key.equals(encodedStrings[60])  ||
                key.equals(encodedStrings[48])  ||
                key.equals(encodedStrings[10])  ||
                key.equals(encodedStrings[18])  ||
                key.equals(encodedStrings[57])  ||
                key.equals(encodedStrings[8])  ||
                key.equals(encodedStrings[12])  ||
                key.equals(encodedStrings[15])  ||
                key.equals(encodedStrings[50])  ||
                key.equals(encodedStrings[77])  ||
                key.equals(encodedStrings[76])  ||
                key.equals(encodedStrings[65])  ||
                key.equals(encodedStrings[66])  ||
                key.equals(encodedStrings[61])  ||
                key.equals(encodedStrings[6])  ||
                key.equals(encodedStrings[34])  ||
                key.equals(encodedStrings[9])  ||
                key.equals(encodedStrings[16])  ||
                key.equals(encodedStrings[47])  ||
                key.equals(encodedStrings[30])  ||
                key.equals(encodedStrings[49])  ||
                key.equals(encodedStrings[26])  ||
                key.equals(encodedStrings[13])  ||
                key.equals(encodedStrings[43])  ||
                key.equals(encodedStrings[42])  ||
                key.equals(encodedStrings[11])  ||
                key.equals(encodedStrings[54])  ||
                key.equals(encodedStrings[41])  ||
                key.equals(encodedStrings[39])  ||
                key.equals(encodedStrings[59])  ||
                key.equals(encodedStrings[7])  ||
                key.equals(encodedStrings[20])  ||
                key.equals(encodedStrings[38])  ||
                key.equals(encodedStrings[25])  ||
                key.equals(encodedStrings[64])  ||
                key.equals(encodedStrings[19])  ||
                key.equals(encodedStrings[78])  ||
                key.equals(encodedStrings[75])  ||
                key.equals(encodedStrings[52])  ||
                key.equals(encodedStrings[32])  ||
                key.equals(encodedStrings[51])  ||
                key.equals(encodedStrings[33]);
    }

    /**
     * The first matching branch wins, and any key that no branch matches, known or not, falls
     * through to the empty string. Several keys share one default, and a few defaults are literals
     * rather than table entries. Being public, it lets callers learn a default without touching
     * the stored file.
     */
    public static String defaultValue(String key) {
        if (key.equals(encodedStrings[45])) return "";
        else if (key.equals(encodedStrings[24])) return "";
        else if (key.equals(encodedStrings[25])) return encodedStrings[14];
        else if (key.equals(encodedStrings[52])) return "";
        else if (key.equals(encodedStrings[21])) return defaultZero;
        else if (key.equals(encodedStrings[40])) return encodedStrings[56];
        else if (key.equals(encodedStrings[37])) return DateFormatter.defaultPattern(encodedStrings[56]);
        else if (key.equals(encodedStrings[60]) || key.equals(encodedStrings[8]) ||
                    key.equals(encodedStrings[32]) || key.equals(encodedStrings[51])) return "";
        else if (key.equals(encodedStrings[48])) return encodedStrings[55];
        else if (key.equals(encodedStrings[57])) return defaultHost;
        else if (key.equals(encodedStrings[15])) return defaultPort;
        else if (key.equals(encodedStrings[10]) || key.equals(encodedStrings[18])) return "";
        else if (key.equals(encodedStrings[50])) return defaultChannel;
        else if (key.equals(encodedStrings[49])) return encodedStrings[35];
        else if (key.equals(encodedStrings[26])) return encodedStrings[36];
        else if (key.equals(encodedStrings[13])) return encodedStrings[35];
        else if (key.equals(encodedStrings[43])) return encodedStrings[36];
        else if (key.equals(encodedStrings[42])) return encodedStrings[35];
        else if (key.equals(encodedStrings[11])) return encodedStrings[36];
        else if (key.equals(encodedStrings[61])) return encodedStrings[17];
        else if (key.equals(encodedStrings[6])) return encodedStrings[53];
        else if (key.equals(encodedStrings[34])) return encodedStrings[31];
        else if (key.equals(encodedStrings[9])) return encodedStrings[31];
        else if (key.equals(encodedStrings[16])) return encodedStrings[44];
        else if (key.equals(encodedStrings[47])) return encodedStrings[28];
        else if (key.equals(encodedStrings[30])) return "";
        else if (key.equals(encodedStrings[54])) return encodedStrings[46];
        else if (key.equals(encodedStrings[41])) return encodedStrings[29];
        else if (key.equals(encodedStrings[39])) return encodedStrings[27];
        else if (key.equals(encodedStrings[59])) return encodedStrings[63];
        else if (key.equals(encodedStrings[7])) return encodedStrings[23];
        else if (key.equals(encodedStrings[20])) return encodedStrings[62];
        else if (key.equals(encodedStrings[12]) || key.equals(encodedStrings[38])) return "";
        else if (key.equals(encodedStrings[19])) return encodedStrings[22];
        else if (key.equals(encodedStrings[33])) return encodedStrings[58];
        else if (key.equals(encodedStrings[72])) return "595";
        else if (key.equals(encodedStrings[71]) || key.equals(encodedStrings[67])) return "false";
        else if (key.equals(encodedStrings[74])) return "scale";
        else if (key.equals(encodedStrings[70])) return "/";
        else return "";
    }

    /**
     * Overwrites any current value with the default, without storing to disk or notifying
     * listeners.
     */
    static void putDefault(String key) {
        loadOnce();
        properties.setProperty(key, defaultValue(key));
    }

    /**
     * When getFilePath returns the empty string, FileInputStream throws FileNotFoundException,
     * which loadOnce swallows, leaving the properties empty.
     */
    private static void load() throws IOException {
        String path = getFilePath(true);
        File ioFile = new File(path);
        if (!ioFile.exists()) {
            // A file in the working directory named by a table entry is renamed onto the settings
            // path when that path does not exist yet.
            File oldFile = new File(encodedStrings[84]);
            if (oldFile.exists()) oldFile.renameTo(ioFile);
        }
        // Try-with-resources closes the stream even when Properties.load throws.
        try (FileInputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
    }

    /**
     * Writes the full property set, including defaults filled in by earlier reads, not only the
     * values passed to set.
     */
    private static void store() throws IOException {
        String path = getFilePath(false);
        FileOutputStream ios = null;
        try {
            // Opening can also throw FileNotFoundException, which passes straight to the caller
            // without a log entry.
            ios = new FileOutputStream(path);
        } catch (SecurityException e) {
            ErrorLog.log(20, encodedStrings[4] + e.getMessage());
            // Turning the SecurityException into an IOException lets the IOException handlers in
            // set and flush cover it.
            throw new IOException(e.getMessage(), e);
        }
        try {
            properties.store(ios, "");
        } catch (IOException e) {
            ErrorLog.log(20, encodedStrings[3] + e.getMessage());
            throw e;
        } finally {
            // Closing in finally releases the file even when writing fails, but an exception from
            // close replaces the one from store.
            ios.close();
        }
    }

    /**
     * loadOnce guarantees properties is non-null before store, so calling flush before any get or
     * set still works.
     */
    public static void flush() {
        loadOnce();
        try {
            store();
        } catch (IOException e) {
            ErrorLog.warning(Messages.getMessage(encodedStrings[0]));
        }
    }

    /**
     * Remove spaces from a string.
     */
    private static String removeSpaces(String s) {
        // Only the plain space character is removed, so "My App" becomes "MyApp" while tabs stay.
        StringBuffer result = new StringBuffer();
        char c;
        int len = s.length();
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            if (c != ' ') result.append(c);
        }
        return result.toString();
    }

    /*
     * Return the path to the settings file, located in the configuration
     * directory or, if that is unavailable, in the current directory.
     * When reading, the empty string is returned if neither that file nor
     * the base settings file in the current directory exists.
     */
    private static String getFilePath(boolean reading) {
        // The table default applies unless a system property overrides it, and the catch keeps the
        // default when reading that property throws.
        String appName = encodedStrings[81];
        try {
            appName = System.getProperty(encodedStrings[83], appName);
        } catch (Exception e) {
            // Ignore any exceptions, keeping the default.
        }

        // An empty prefix means the configuration directory could not be created, so the file goes
        // in the working directory instead.
        String homePrefix = getConfigDirectory();
        String curPrepend = encodedStrings[82] + separator;
        // For an application name "My App" this gives "MyApp.properties".
        String baseName = removeSpaces(appName) + fileSuffix;
        String filename = ((homePrefix.equals("")) ? curPrepend : homePrefix)
                        + baseName;
        File ioFile = new File(filename);
        // When reading, the path is returned if that file exists or if the fallback file built
        // from fileBase exists in the working directory.
        if (reading &&
                !ioFile.exists() &&
                !new File(curPrepend + fileBase + fileSuffix).exists()) {
            return "";
        } else return filename;
    }

    /**
     * Return the path to the configuration directory.  Create it if necessary.
     * If there is insufficient permission to create the directory when necessary,
     * return the empty string; the caller will deal with it.
     */
    public static String getConfigDirectory() {
        // The directory sits under the path from a system property, and the result always ends
        // with a separator so a file name can be appended directly.
        String ret = System.getProperty(encodedStrings[80]) + separator +
                encodedStrings[79] + separator;
        File dotConf = new File(ret);
        if (!dotConf.exists()) {
            // mkdir creates only the last directory level, and a false result yields the empty
            // string that getFilePath checks for.
            if (dotConf.mkdir()) return ret;
            else return "";
        } else return ret;
    }

    /**
     * First decoding step: a single-character string has its character
     * masked, longer strings are left as they are.
     */
    private static char[] toXoredChars(String str) {

        // toCharArray returns a new array, so changing it in place leaves the argument string as
        // it was.
        char[] chars = str.toCharArray();
        int len1 = chars.length;
        if (len1 < 2) {
            if (len1 == 0) return chars;
            chars[0] ^= 0x68;
        }

        return chars;
    }

    /**
     * Second decoding step: every character is masked with a key that
     * repeats every five characters.
     */
    private static String fromXoredChars(char[] chars) {
        int len1 = chars.length;
        for (int i = 0; i < len1; i++) {
            // The mask depends only on position modulo 5, so index 7 uses the same value as index
            // 2, since 7 % 5 = 2.
            int mod5 = i % 5;
            int charVal;
            if (mod5 == 0) {
                charVal = 105;
            } else if (mod5 == 1) {
                charVal = 34;
            } else if (mod5 == 2) {
                charVal = 19;
            } else if (mod5 == 3) {
                charVal = 79;
            } else {
                charVal = 104;
            }
            chars[i] ^= (char)(charVal);
        }
        // Interning lets each result share one instance with any equal literal, though the lookups
        // here compare with equals.
        return (new String(chars)).intern();
    }

}
