/*
 * Holds fixed Locale constants in two groups: three languages, two of them with country variants,
 * and four locales for font choices, each with one or two regional variants.
 */
package com.brabeza.calendar;

import java.util.Locale;

/**
 * The locales the program has translations and font choices for.
 */
class LocaleSettings {

    static final Locale firstLanguage = Locale.GERMAN;
    static final Locale firstLanguageVariant = Locale.GERMANY;
    /**
     * Locale has no constant for German in Austria, so it is built from its language and country
     * codes.
     */
    static final Locale firstLanguageOtherVariant = new Locale("de", "AT");
    static final Locale secondLanguage = Locale.FRENCH;
    static final Locale secondLanguageVariant = Locale.FRANCE;
    static final Locale thirdLanguage = Locale.ITALIAN;

    static final Locale firstFontLocale = Locale.JAPANESE;
    static final Locale firstFontLocaleVariant = Locale.JAPAN;
    static final Locale secondFontLocale = Locale.CHINESE;
    static final Locale secondFontLocaleVariant = Locale.SIMPLIFIED_CHINESE;
    static final Locale secondFontLocaleOtherVariant = Locale.TRADITIONAL_CHINESE;
    static final Locale thirdFontLocale = Locale.KOREAN;
    static final Locale thirdFontLocaleVariant = Locale.KOREA;
    /**
     * Russian has no Locale constant either, so both the language and the language-with-country
     * locales are built from codes.
     */
    static final Locale fourthFontLocale = new Locale("ru");
    static final Locale fourthFontLocaleVariant = new Locale("ru", "RU");
}
