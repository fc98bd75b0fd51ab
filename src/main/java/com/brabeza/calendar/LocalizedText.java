/*
 * Holds two texts and an integer code and chooses text by date-order mode: "DMY" yields the first
 * constructor text, "MDY" the second, and any other mode a year-month-day pattern shared by all
 * instances. That pattern is built in the static initializer from the "date.separator" setting and
 * rebuilt by refreshSeparator.
 */
package com.brabeza.calendar;

public class LocalizedText {
    private String type = "";
    private String value = "";

    private static final String[] strings;

    static {
        strings = new String[]{
                "MDY",
                "DMY",
        };
        refreshSeparator(SettingsStore.get("date.separator"));
    }

    private static String separator;

    /**
     * Rebuilds the shared pattern used by textFor for modes other than "DMY" and "MDY"; for
     * example, "-" gives "yyyy-MM-dd".
     */
    static void refreshSeparator(String dateSeparator) {
        separator = "yyyy" +
                dateSeparator +
                "MM" +
                dateSeparator +
                "dd";
    }


    private int code = 0;

    LocalizedText(String type, String valueType, int code) {
        this.type = type;
        this.value = valueType;
        this.code = code;
    }

    String textFor(String mode) {
        return (mode.equals(strings[1])
                ? type : (mode.equals(strings[0]) ? value : separator));
    }

    int getCode() {
        return code;
    }

    private static char[] toXorChars(String v) {
        char[] chars = v.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2b;
        }

        return chars;
    }

    private static String decodeString(char[] v) {
        int i = 0;
        while (i < v.length) {
            v[i] ^= keyFor(i);
            i++;
        }
        return new String(v).intern();
    }

    private static char keyFor(int i) {
        switch (i % 5) {
            case 0:
                return 55;
            case 1:
                return 30;
            case 2:
                return 18;
            case 3:
                return 15;
            default:
                return 43;
        }
    }

}
