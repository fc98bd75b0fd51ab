/*
 * Shared static helpers for a Swing calendar app: paths under the install directory, a help URL
 * chosen by locale, license checks, saving the open document, opening a file with a platform
 * program, and locale, look-and-feel and font setup. A static initializer fills the string table
 * `encodedStrings` once, and every method reads its keys, paths and commands from it by index.
 * `initLocalization` has to run before `isSupportedLocale` can return true, and `applyFonts`
 * before `getCurrentFont` returns anything but null. Many branches test `Messages.counter`: when
 * it is zero each branch returns or breaks at once, and otherwise control falls through to the
 * later checks.
 */
package com.brabeza.calendar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import com.brabeza.Entry;
import com.brabeza.SaveException;

/**
 * The instance exists only to receive `loadSettings`. That method writes static fields, so every
 * instance shares the same settings.
 */
public class AppSupport
    implements AppListener
{

    public static final Color backgroundColor = Color.lightGray;
    public static final Color highlightColor = Color.blue;
    /**
     * Null until `applyFonts` runs, then the font it chose for the UI.
     */
    private static Font currentFont = null;
    /**
     * Starts at 1.0. `initLocalization` raises it to 1.2 on the paths that skip setting the
     * locale. `scaled` multiplies sizes by it.
     */
    private static float scaleFactor = 1.0F;
    /**
     * Set to "doc" plus the file separator in the static initializer. Only `getHelpUrl` uses it.
     */
    private static final String basePath;
    /**
     * Empty until `initLocalization` appends six locales. It is a list, so a second call adds them
     * again.
     */
    private static Vector<Locale> supportedLocales;
    /**
     * Holds the indices `loadSettings` reads from an `Entry`. `isIndexEnabled` treats any index
     * missing from it as enabled.
     */
    private static ArrayList<Integer> disabledIndices;
    private static boolean enabledFlag;
    private static boolean verbose;
    /**
     * Table of keys, paths, commands and UI defaults, built once when the class loads. Every
     * lookup is by fixed index, so reordering the literals changes what each method uses.
     */
    private static final String encodedStrings[];

    public AppSupport()
    {
    }

    public static float getScaleFactor()
    {
        return scaleFactor;
    }

    protected static void setScaleFactor(float factor)
    {
        scaleFactor = factor;
    }

    /**
     * With the 1.2 factor, 10 becomes 12.
     */
    public static float scaled(float size)
    {
        return size * scaleFactor;
    }

    /**
     * Cuts the path at its last separator. With "/" as separator, "a/b/c.txt" gives "a/b/" or
     * "a/b". With no separator, `lastIndexOf` returns -1, `substring(0, -1)` throws, and the catch
     * returns "". A null path also ends in "".
     */
    public static String getParentPath(String path, boolean withSeparator)
    {
        try
        {
            int index = path.lastIndexOf(Messages.fileSeparator);
            return path.substring(0, index) + (withSeparator ? Messages.fileSeparator : "");
        }
        catch(Exception exception)
        {
            return "";
        }
    }

    /**
     * Returns the part after the last separator, with ".lnk" stripped from its end, for example
     * "x/y.txt.lnk" becomes "y.txt". A path without a separator gives "", even when it is a bare
     * file name.
     */
    public static String getFileName(String path)
    {
        int index = path.lastIndexOf(Messages.fileSeparator);
        if(index > -1)
        {
            String name = path.substring(index + 1, path.length());
            // drop trailing characters while the name ends with the suffix
            while(name.endsWith(".lnk"))
            {
                name = name.substring(0, name.length() - ".lnk".length());
                // When the counter is non-zero, only one ".lnk" is removed.
                if(Messages.counter != 0)
                    break;
            }
            return name;
        }
        else
            return "";
    }

    /**
     * The label doubles as the action command, so one listener can tell buttons apart by their
     * text.
     */
    public static JButton createButton(String label, ActionListener listener)
    {
        JButton button = new JButton(label);
        button.setActionCommand(label);
        button.addActionListener(listener);
        return button;
    }

    public static Component defaultHorizontalSpacer()
    {
        // Horizontal spacing is a fixed 5 pixels and is not passed through `scaled`, unlike the
        // vertical spacer.
        return horizontalSpacer(5);
    }

    public static Component horizontalSpacer(int width)
    {
        return Box.createRigidArea(new Dimension(width, 0));
    }

    public static Component defaultVerticalSpacer()
    {
        return verticalSpacer((int)scaled(10F));
    }

    public static Component verticalSpacer(int height)
    {
        return Box.createRigidArea(new Dimension(0, height));
    }

    public static String getConfigDir()
    {
        // Install dir plus "config/", joined with no separator in between, so the install dir must
        // already end in one.
        return SPVFrame.getInstallDir() + encodedStrings[4];
    }

    public static String getDataDir()
    {
        // Nested under the config dir, for example "<install>config/data/".
        return getConfigDir() + encodedStrings[38];
    }

    public static String getBaseDir()
    {
        // Install dir plus "lib/". The settings file and cache are looked up here.
        return SPVFrame.getInstallDir() + encodedStrings[5];
    }

    public static String getHelpUrl()
    {
        String userDir = System.getProperty(encodedStrings[28]);
        String language = encodedStrings[27];
        Locale locale = Locale.getDefault();
label0:
        {
            // Locale groups map to language folders: the first group gives "de", the second "fr",
            // the third "it". Any other locale keeps "en".
            if(locale.equals(LocaleSettings.firstLanguage) || locale.equals(LocaleSettings.firstLanguageVariant) || locale.equals(LocaleSettings.firstLanguageOtherVariant))
            {
                language = encodedStrings[23];
                if(Messages.counter == 0)
                    break label0;
            }
            if(locale.equals(LocaleSettings.secondLanguage) || locale.equals(LocaleSettings.secondLanguageVariant))
            {
                language = encodedStrings[29];
                if(Messages.counter == 0)
                    break label0;
            }
            if(locale.equals(LocaleSettings.thirdLanguage))
                language = encodedStrings[26];
        }
        String separator = "";
        // Adds a separator only when user.dir lacks one, so the "doc" folder never gets a doubled
        // separator.
        if(!userDir.endsWith(Messages.fileSeparator))
            separator = Messages.fileSeparator;
        String docDir = separator + basePath;
        return encodedStrings[24] + userDir + docDir + language + Messages.fileSeparator + encodedStrings[25] + Messages.fileSeparator;
    }

    /**
     * Prefers "license.dat" in the settings store's config directory. Otherwise it falls back to
     * the one under the base dir and returns that path even when the file is missing, after
     * logging an error.
     */
    public static String getSettingsPath()
    {
        File file = new File(SettingsStore.getConfigDirectory() + encodedStrings[36]);
        if(file.exists())
            return file.getPath();
        String s = getBaseDir() + encodedStrings[36];
        if(!(new File(s)).exists())
        {
            ErrorLog.logError(encodedStrings[37] + s);
            if(Messages.counter == 0)
                return s;
        }
        ErrorLog.logInfo(encodedStrings[35]);
        return s;
    }

    public static String getCachePath()
    {
        return getBaseDir() + encodedStrings[22];
    }

    /**
     * Tests readability by opening and closing the cache file. Any exception, including a missing
     * file, gives false.
     */
    public static boolean isCacheReadable()
    {
        try
        {
            (new FileReader(getCachePath())).close();
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    public static boolean isIndexEnabled(int index)
    {
        // The int is boxed, so `contains` compares by value and not by position.
        return !disabledIndices.contains(index);
    }

    public static boolean isEnabled()
    {
        return enabledFlag;
    }

    /**
     * Each call replaces the list and resets the flag before copying. A null entry therefore
     * leaves everything enabled and the flag false.
     */
    public void loadSettings(Entry entry)
    {
        disabledIndices = new ArrayList<>();
        enabledFlag = false;
        if(entry != null)
        {
            disabledIndices.addAll(entry.getDisabledIndices());
            enabledFlag = entry.getEnabledFlag();
        }
    }

    /**
     * Asks the user for a target file and saves the current document there. Cancelling the dialog
     * does nothing.
     */
    public static void saveFileAs()
    {
        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter filter = new DescribedAction();
        // The dialog opens in the last chosen location, stored under the "saveas.dir" key.
        String path = SettingsStore.get(encodedStrings[2]);
        if(path != null && path.length() > 0)
            chooser.setCurrentDirectory(new File(path));
        chooser.setFileFilter(filter);
        if(chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return;
        path = chooser.getSelectedFile().getAbsolutePath();
        // Stores the selected file's path, not its directory, as the next starting location.
        SettingsStore.set(encodedStrings[2], chooser.getSelectedFile().getPath());
        if(Messages.counter == 0)
        {
            // Appends the filter's extension when the chosen name lacks it.
            if(!filter.matchesExtension(path))
                path = path + filter.getExtension();
            // Nothing is written when no document is open.
            if(SPVFrame.getDocument() != null)
            {
                // Ends any cell edit first so that edited values are saved.
                SPVFrame.stopEditing();
                try
                {
                    SPVFrame.stopEditing();
                    SPVFrame.getDocument().saveTo(path);
                    ErrorLog.logStatus(Messages.getMessage(encodedStrings[1]) + path);
                }
                catch(SaveException saveexception)
                {
                    // A failed save shows a level-30 status message and does not throw.
                    // `updateStatus(true)` still runs afterwards.
                    ErrorLog.status(30, Messages.getMessage(encodedStrings[0]));
                }
                SPVFrame.updateStatus(true);
            }
        }
    }

    /**
     * Copies the text, replacing each space with table entry 32. A non-zero counter returns the
     * input unchanged, except an empty input, which gives "".
     */
    public static String encodeSpaces(String text)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int length = text.length();
        for(int i = 0; i < length; i++)
        {
            if(Messages.counter != 0)
                return text;
            char c = text.charAt(i);
            if(c == ' ')
                stringbuffer.append(encodedStrings[32]);
            else
                stringbuffer.append(c);
        }
        return stringbuffer.toString();
    }

    /**
     * Opens a path with the platform's handler. Returns true once a handler is started, or false
     * after alerting and logging when anything throws.
     */
    public static boolean openFile(String path)
    {
        String osName = System.getProperty(encodedStrings[7]);
        try
        {
            // For an OS name starting with entry 14, it loads a class by name and calls its static
            // one-String method through reflection.
            if(osName.startsWith(encodedStrings[14]))
            {
                Class fileManager = Class.forName(encodedStrings[12]);
                Method method = fileManager.getDeclaredMethod(encodedStrings[20], new Class[] {
                    java.lang.String.class
                });
                method.invoke(null, new Object[] {
                    path
                });
                if(Messages.counter == 0)
                    return true;
            }
            // For an OS name starting with entry 11, it runs entry 16 with the path appended as
            // one command string.
            if(osName.startsWith(encodedStrings[11]))
            {
                Runtime.getRuntime().exec(encodedStrings[16] + path);
                if(Messages.counter == 0)
                    return true;
            }
            String openers[] = {
                encodedStrings[9], encodedStrings[17], encodedStrings[8], encodedStrings[21], encodedStrings[18], encodedStrings[19]
            };
            String opener = null;
            // take the first candidate program that the probe command finds
            for(int i = 0; i < openers.length && opener == null; i++)
            {
                if(Messages.counter != 0)
                    break;
                if(Runtime.getRuntime().exec(new String[] {
                    encodedStrings[15], openers[i]
                }).waitFor() == 0)
                    opener = openers[i];
            }
            if(opener == null)
                throw new Exception(encodedStrings[6]);
            Runtime.getRuntime().exec(new String[] {
                opener, path
            });
            return true;
        }
        catch(Exception exception)
        {
            ErrorLog.alert(20, encodedStrings[13]);
            ErrorLog.logError(Messages.getMessage(encodedStrings[13]) + encodedStrings[10] + exception.getMessage());
            return false;
        }
    }

    /**
     * Returns true when the license is usable. Otherwise it returns `flag1 &&
     * LicenseError.show(code)`, so a false `flag1` gives false without showing anything.
     */
    static boolean checkLicense(boolean flag, int i1, boolean flag1)
    {
        int j1;
        if(flag)
        {
            // Code 4: the caller's flag alone counts as a failure.
            j1 = 4;
            if(Messages.counter == 0)
                return flag1 && LicenseError.show(j1);
        }
        if(!LicenseFile.fileExists(getSettingsPath()))
        {
            // Code 1: the license file is missing.
            j1 = 1;
            if(Messages.counter == 0)
                return flag1 && LicenseError.show(j1);
        }
        String s;
        try
        {
            s = LicenseFile.read(getSettingsPath());
        }
        catch(Exception exception)
        {
            // A read failure becomes an empty text and is judged by `isValid` like any other
            // content.
            s = "";
        }
        if(LicenseFile.isValid(s, i1))
        {
            if(LicenseFile.isExpired(s))
            {
                // Code 3: the license is valid but expired. Codes 7 (valid but restricted) and 2
                // (invalid) follow.
                j1 = 3;
                if(Messages.counter == 0)
                    return flag1 && LicenseError.show(j1);
            }
            if(!LicenseFile.isRestricted(s))
                return true;
            j1 = 7;
            // With a non-zero counter, a restricted license is accepted.
            if(Messages.counter != 0)
                return true;
        } else
        {
            j1 = 2;
        }
        return flag1 && LicenseError.show(j1);
    }

    /**
     * 0 when the "spv.laf" property is unset or empty, otherwise 1. At 0, `initLocalization`
     * applies the frame's look and feel and a locale.
     */
    public static int getLookAndFeelStatus()
    {
        if(System.getProperty(encodedStrings[31], "").equals(""))
            return 0;
        return 1;
    }

    public static boolean isUnix()
    {
        // Compares the lowercased OS name with the prefix "linux".
        return System.getProperty(encodedStrings[7]).toLowerCase().startsWith(encodedStrings[30]);
    }

    public static boolean isSystemLookAndFeel()
    {
        // True only on Linux with the system look and feel active. It compares class names.
        return isUnix() && UIManager.getSystemLookAndFeelClassName().equals(UIManager.getLookAndFeel().getClass().getName());
    }

    static String readLocaleFile()
    {
        // One read of at most 80 characters. Longer content is cut and surrounding whitespace is
        // trimmed.
        char buffer[] = new char[80];
        int length;
        try(FileReader reader = new FileReader(encodedStrings[3]))
        {
            length = reader.read(buffer);
        }
        catch(Exception exception)
        {
            // A missing or unreadable file yields "", which matches no language below.
            return "";
        }
        return (new String(buffer, 0, length)).trim();
    }

    /**
     * Sets up look and feel, default locale, scale and rendering properties. It must run before
     * `isSupportedLocale` and before `applyFonts` picks fonts by locale.
     */
    static void initLocalization()
    {
        System.setProperty(encodedStrings[41], encodedStrings[43]);
label0:
        {
            if(getLookAndFeelStatus() == 0)
                try
                {
                    UIManager.setLookAndFeel(SPVFrame.getLookAndFeel());
                    String language = readLocaleFile();
                    // The file text picks the locale: "de" the first language, "fr" the second,
                    // "it" the third. Any other text keeps the default. These codes match the help
                    // folders in `getHelpUrl`.
                    if(language.compareTo(encodedStrings[42]) == 0)
                    {
                        Locale.setDefault(LocaleSettings.firstLanguage);
                        if(Messages.counter == 0)
                            break label0;
                    }
                    if(language.compareTo(encodedStrings[45]) == 0)
                    {
                        Locale.setDefault(LocaleSettings.secondLanguage);
                        if(Messages.counter == 0)
                            break label0;
                    }
                    if(language.compareTo(encodedStrings[40]) == 0)
                    {
                        Locale.setDefault(LocaleSettings.thirdLanguage);
                        if(Messages.counter == 0)
                            break label0;
                    }
                    Locale.setDefault(Locale.getDefault());
                    break label0;
                }
                catch(Exception exception)
                {
                    // A look-and-feel failure is logged. With a zero counter it skips the scale
                    // change, like the normal path.
                    ErrorLog.logError(exception.getMessage());
                    if(Messages.counter == 0)
                        break label0;
                }
            // Reached when the "spv.laf" property is set, or when the counter is non-zero after an
            // exception. Text then grows to 1.2 times its size.
            setScaleFactor(1.2F);
        }
        // Runs on every path, so all six locales count as supported whatever locale was chosen.
        supportedLocales.add(LocaleSettings.firstLanguageVariant);
        supportedLocales.add(LocaleSettings.firstLanguage);
        supportedLocales.add(LocaleSettings.firstLanguageOtherVariant);
        supportedLocales.add(LocaleSettings.secondLanguage);
        supportedLocales.add(LocaleSettings.secondLanguageVariant);
        supportedLocales.add(LocaleSettings.thirdLanguage);
        if(isUnix())
            System.setProperty(encodedStrings[44], encodedStrings[39]);
    }

    public static boolean isSupportedLocale()
    {
        return supportedLocales.contains(Locale.getDefault());
    }

    /**
     * Chooses one font family for the default locale and installs it under every listed UI key, on
     * the frame and in `Entry`. The size is taken from the current "Label.font" default.
     */
    static void applyFonts(SPVFrame frame)
    {
        Locale locale = Locale.getDefault();
        Font font = (Font)UIManager.get(encodedStrings[61]);
        try
        {
            // The first choice is family entry 54, with "Dialog" as fallback if creating it
            // throws. This font stays in use when no candidate below is installed.
            currentFont = new Font(encodedStrings[54], Font.PLAIN, font.getSize());
        }
        catch(Exception exception1)
        {
            currentFont = new Font(encodedStrings[48], Font.PLAIN, font.getSize());
        }
        // Installed names are requested with `Locale.US`, so they compare with the candidate names
        // as written.
        String installedFamilies[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.US);
        String families[];
label3:
        {
            // Each locale group has its own candidate list, starting with entry 54. An unmatched
            // locale tries entry 54 and then "Dialog".
            if(locale.equals(LocaleSettings.firstFontLocale) || locale.equals(LocaleSettings.firstFontLocaleVariant))
            {
                families = (new String[] {
                    encodedStrings[54], encodedStrings[66], encodedStrings[47], encodedStrings[49]
                });
                if(Messages.counter == 0)
                    break label3;
            }
            if(locale.equals(LocaleSettings.secondFontLocale) || locale.equals(LocaleSettings.secondFontLocaleVariant) || locale.equals(LocaleSettings.secondFontLocaleOtherVariant))
            {
                families = (new String[] {
                    encodedStrings[54], encodedStrings[65], encodedStrings[59], encodedStrings[50]
                });
                if(Messages.counter == 0)
                    break label3;
            }
            if(locale.equals(LocaleSettings.thirdFontLocale) || locale.equals(LocaleSettings.thirdFontLocaleVariant))
            {
                families = (new String[] {
                    encodedStrings[54], encodedStrings[92], encodedStrings[98], encodedStrings[58]
                });
                if(Messages.counter == 0)
                    break label3;
            }
            if(locale.equals(LocaleSettings.fourthFontLocale) || locale.equals(LocaleSettings.fourthFontLocaleVariant))
            {
                families = (new String[] {
                    encodedStrings[54], encodedStrings[60], encodedStrings[94], encodedStrings[85]
                });
                if(Messages.counter != 0)
                    families = (new String[] {
                        encodedStrings[54], encodedStrings[48]
                    });
            } else
            {
                families = (new String[] {
                    encodedStrings[54], encodedStrings[48]
                });
            }
        }
label1:
        {
            // use the first candidate family that is installed
            for(int i = 0; i < families.length; i++)
            {
                String family = families[i];
                // A non-zero counter skips the loop and every `UIManager.put`, so only the frame
                // and `Entry` get the font.
                if(Messages.counter != 0)
                    break label1;
                // The first candidate found among the installed families wins, at the label font's
                // size.
                if(Messages.indexOfString(installedFamilies, family) > -1)
                {
                    currentFont = new Font(family, Font.PLAIN, font.getSize());
                    break;
                }
            }
            // Sets the same font for every listed UI key. Components created before this call keep
            // their old fonts.
            UIManager.put(encodedStrings[64], currentFont);
            UIManager.put(encodedStrings[99], currentFont);
            UIManager.put(encodedStrings[91], currentFont);
            UIManager.put(encodedStrings[61], currentFont);
            UIManager.put(encodedStrings[62], currentFont);
            UIManager.put(encodedStrings[67], currentFont);
            UIManager.put(encodedStrings[56], currentFont);
            UIManager.put(encodedStrings[76], currentFont);
            UIManager.put(encodedStrings[81], currentFont);
            UIManager.put(encodedStrings[83], currentFont);
            UIManager.put(encodedStrings[88], currentFont);
            UIManager.put(encodedStrings[96], currentFont);
            UIManager.put(encodedStrings[52], currentFont);
            UIManager.put(encodedStrings[84], currentFont);
            UIManager.put(encodedStrings[79], currentFont);
            UIManager.put(encodedStrings[77], currentFont);
            UIManager.put(encodedStrings[95], currentFont);
            UIManager.put(encodedStrings[97], currentFont);
            UIManager.put(encodedStrings[75], currentFont);
            UIManager.put(encodedStrings[93], currentFont);
            UIManager.put(encodedStrings[80], currentFont);
            UIManager.put(encodedStrings[74], currentFont);
            UIManager.put(encodedStrings[71], currentFont);
            UIManager.put(encodedStrings[63], currentFont);
            UIManager.put(encodedStrings[90], currentFont);
            UIManager.put(encodedStrings[73], currentFont);
            UIManager.put(encodedStrings[53], currentFont);
            UIManager.put(encodedStrings[55], currentFont);
            UIManager.put(encodedStrings[57], currentFont);
            UIManager.put(encodedStrings[72], currentFont);
            UIManager.put(encodedStrings[69], currentFont);
            UIManager.put(encodedStrings[89], currentFont);
            UIManager.put(encodedStrings[70], currentFont);
            UIManager.put(encodedStrings[82], currentFont);
            UIManager.put(encodedStrings[68], currentFont);
            UIManager.put(encodedStrings[87], currentFont);
            UIManager.put(encodedStrings[86], currentFont);
            UIManager.put(encodedStrings[78], currentFont);
            UIManager.put(encodedStrings[51], currentFont);
        }
        frame.setFont(currentFont);
        currentFont = currentFont;
        // Passes the family name on so that `Entry` can use the same face.
        Entry.setFontName(currentFont.getName());
    }

    public static Font getCurrentFont()
    {
        return currentFont;
    }

    public static boolean isVerbose()
    {
        return verbose;
    }

    public static void setVerbose(boolean on)
    {
        verbose = on;
        // Logs the switch at level 10, with a different message for on and off.
        ErrorLog.log(10, on ? encodedStrings[34] : encodedStrings[33]);
    }

    public static boolean confirm(String message, String title)
    {
        // Modal and centred on the main frame. Only the Yes button gives true, and closing the
        // dialog counts as No.
        return JOptionPane.showOptionDialog(SPVFrame.mainFrame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null) == JOptionPane.YES_OPTION;
    }

    public static Image getAppIcon()
    {
        // Loads the icon file named by entry 46 from the config dir.
        return (new ImageIcon(getConfigDir() + encodedStrings[46])).getImage();
    }

    // single-character strings also get their first character masked
    private static char[] toXorChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x13;
        return ac;
    }

    // XOR each character with a key that repeats every five positions
    private static String decodeString(char ac[])
    {
        // Position i uses key number i % 5, so positions 0, 5 and 10 share the same key. The array
        // is changed in place.
        for(int i1 = 0; i1 < ac.length; i1++)
        {
            int key;
            switch(i1 % 5)
            {
            case 0:
                key = 94;
                break;

            case 1:
                key = 78;
                break;

            case 2:
                key = 20;
                break;

            case 3:
                key = 23;
                break;

            default:
                key = 19;
                break;
            }
            ac[i1] = (char)(ac[i1] ^ key);
        }
        // Interning lets the decoded text be shared with identical string literals.
        return (new String(ac)).intern();
    }

    static 
    {
        encodedStrings = (new String[] {
            "appsupport.saveerror", "appsupport.saved", "saveas.dir", decodeString(toXorChars("")), "config/", "lib/", decodeString(toXorChars("")), "os.name", "kde-open", "xdg-open", 
            decodeString(toXorChars("")), "Windows", "com.apple.eio.FileManager", "appsupport.openerror", "Mac", "which", "rundll32 url.dll,FileProtocolHandler ", "gnome-open", "mozilla", "konqueror", 
            "openURL", "firefox", decodeString(toXorChars("")), "de", "file://", "help", "it", "en", "user.dir", "fr", 
            "linux", "spv.laf", decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), "license.dat", decodeString(toXorChars("")), "data/", "on", 
            "it", "apple.laf.useScreenMenuBar", "de", "true", "awt.useSystemAAFontSettings", "fr", decodeString(toXorChars("")), decodeString(toXorChars("")), "Dialog", decodeString(toXorChars("")), 
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
            decodeString(toXorChars("")), "Label.font", decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), 
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
        // Runs once when the class loads, after the table is decoded, so every static method can
        // rely on these fields being non-null.
        basePath = "doc" + Messages.fileSeparator;
        supportedLocales = new Vector();
        disabledIndices = new ArrayList();
        enabledFlag = false;
        verbose = false;
    }
}
