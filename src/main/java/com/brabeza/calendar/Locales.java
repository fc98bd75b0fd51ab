package com.brabeza.calendar;

import java.util.Locale;

/**
 * The locale whose messages are recoded after loading; none.
 */
class Locales {

    static final Locale recodedLocale = null;
}
