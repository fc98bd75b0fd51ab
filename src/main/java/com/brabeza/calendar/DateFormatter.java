/*
 * Keeps a shared static table of date patterns keyed by DateStyle codes. Each entry is a
 * LocalizedText holding a day-first and a month-first pattern, and textFor returns the one for a
 * given date-order string. Numeric patterns embed a separator read from SettingsStore.
 * refreshFormats rebuilds only those entries when the separator changes, while formatAll applies a
 * candidate separator, formats one date in every style, then restores the stored separator. The
 * remaining methods format dates from the stored order or pattern settings, map a stored pattern
 * back to its style code, or turn an order string into a DateOrder.
 */
package com.brabeza.calendar;

import com.brabeza.DateOrder;
import com.brabeza.DateStyle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DateFormatter
{
  /**
   * Maps each style code to its pattern pair. HashMap iteration order is not declaration order, so
   * formatAll's output order and detectDateOrderCode's first match follow hash order.
   */
  private static HashMap<Integer, LocalizedText> formatsByCode = new HashMap<Integer, LocalizedText>();
  
  /**
   * Indexes 0, 1 and 4 are date-order strings, 2, 3 and 5 are settings keys, and the rest are
   * pattern fragments joined with the separator.
   */
  private static final String[] tokens = { "MDY", "DMY", "date.order", "date.pattern", "YMD", "date.separator", "EEE MM", "MM", "dd", "EEE dd", "yy HH:mm", "yy", "yyyy" };
  /**
   * Static fields initialise in textual order, so this must stay above every pattern built from
   * it. With a separator of "/", for example, ddMmYyFirst becomes "dd/MM/yy" and ddMmYySecond
   * becomes "MM/dd/yy".
   */
  private static String separator = SettingsStore.get(tokens[5]);

  public static final int ddMmYyHhMmCode = DateStyle.DD_MM_YY_HH_MM.getValue();
  /**
   * Day-first with the time appended, e.g. "dd/MM/yy HH:mm" against "MM/dd/yy HH:mm" for
   * month-first.
   */
  public static String ddMmYyHhMmFirst = tokens[8] + separator + tokens[7] + separator + tokens[10];
  public static String ddMmYyHhMmSecond = tokens[7] + separator + tokens[8] + separator + tokens[10];
  public static final int ddMmYyCode = DateStyle.DD_MM_YY.getValue();
  public static String ddMmYyFirst = tokens[8] + separator + tokens[7] + separator + tokens[11];
  public static String ddMmYySecond = tokens[7] + separator + tokens[8] + separator + tokens[11];
  public static final int ddMmmmmYyyyyHhMmCode = DateStyle.DD_MMMMM_YYYY_HH_MM.getValue();
  /**
   * Patterns with month names or spaces contain no separator, so refreshFormats leaves them as
   * built here.
   */
  public static String ddMmmmmYyyyyHhMmFirst = "dd MMMMM yyyy HH:mm";
  public static String ddMmmmmYyyyyHhMmSecond = "MMMMM dd yyyy HH:mm";
  public static final int ddMmmmmYyyyyCode = DateStyle.DD_MMMMM_YYYY.getValue();
  public static String ddMmmmmYyyyyFirst = "dd MMMMM yyyy";
  public static String ddMmmmmYyyySecond = "MMMMM dd yyyy";
  public static final int ddMmmHhMmCode = DateStyle.DD_MMM_HH_MM.getValue();
  public static String ddMmmHhMmFirst = "dd MMM HH:mm";
  public static String ddMmmHhMmSecond = "MMM dd HH:mm";
  public static final int ddMmmYyCode = DateStyle.DD_MMM_YY.getValue();
  public static String ddMmmYyFirst = "dd MMM yy";
  public static String ddMmmYySecond = "MMM dd yy";
  public static final int ddMmmmmCode = DateStyle.DD_MMMMM.getValue();
  public static String ddMmmmmFirst = "dd MMMMM";
  public static String ddMmmmmSecond = "MMMMM dd";
  public static final int ddMmmCode = DateStyle.DD_MMM.getValue();
  public static String ddMmmFirst = "dd MMM";
  public static String ddMmmSecond = "MMM dd";

  /**
   * The weekday always leads in both variants: "EEE dd/MM/yy HH:mm" for day-first and "EEE
   * MM/dd/yy HH:mm" for month-first.
   */
  public static final int eeeDdMmYyHhMmCode = DateStyle.EEE_DD_MM_YY_HH_MM.getValue();
  public static String eeeDdMmYyHhMmFirst = tokens[9] + separator + tokens[7] + separator + tokens[10];
  public static String eeeDdMmYyHhMmSecond = tokens[6] + separator + tokens[8] + separator + tokens[10];
  public static final int eeeDdMmYyCode = DateStyle.EEE_DD_MM_YY.getValue();
  public static String eeeDdMmYyFirst = tokens[9] + separator + tokens[7] + separator + tokens[11];
  public static String eeeDdMmYySecond = tokens[6] + separator + tokens[8] + separator + tokens[11];
  public static final int eeeDdMmmYyCode = DateStyle.EEE_DD_MMM_YY.getValue();
  public static String eeeDdMmmYyFirst = "EEE dd MMM yy";
  public static String eeeDdMmmYySecond = "EEE MMM dd yy";
  public static final int eeeHhMmCode = DateStyle.EEE_HH_MM.getValue();
  public static String eeeHhMmPattern = "EEE HH:mm";
  public static final int ddMmCode = DateStyle.DD_MM.getValue();
  public static String ddMmFirst = tokens[8] + separator + tokens[7];
  public static String ddMmSecond = tokens[7] + separator + tokens[8];
  public static final int ddCode = DateStyle.DD.getValue();
  public static String ddPattern = tokens[8];
  public static final int hhMmCode = DateStyle.HH_MM.getValue();
  public static String hhMmPattern = "HH:mm";
  public static final int eeeDdMmmCode = DateStyle.EEE_DD_MMM.getValue();
  public static String eeeDdMmmFirst = "EEE dd MMM";
  public static String eeeDdMmmSecond = "EEE MMM dd";
  public static final int eeeDdMmCode = DateStyle.EEE_DD_MM.getValue();
  public static String eeeDdMmFirst = tokens[9] + separator + tokens[7];
  public static String eeeDdMmSecond = tokens[6] + separator + tokens[8];
  public static final int eeeDdCode = DateStyle.EEE_DD.getValue();
  public static String eeeDdPattern = tokens[9];
  public static final int ddMmYyyyyCode = DateStyle.DD_MM_YYYY.getValue();
  public static String ddMmYyyyyFirst = tokens[8] + separator + tokens[7] + separator + tokens[12];
  public static String ddMmYyyyySecond = tokens[7] + separator + tokens[8] + separator + tokens[12];
  public static final int yyyyMmDdCode = DateStyle.YYYY_MM_DD.getValue();
  /**
   * The year-first pattern has one form for every order, e.g. "yyyy/MM/dd".
   */
  public static String yyyyMmDdPattern = tokens[12] + separator + tokens[7] + separator + tokens[8];
  /**
   * The style whose pattern defaultPattern returns.
   */
  private static final int defaultCode;

  /**
   * Runs after all field initialisers above, so every pattern already holds the load-time
   * separator. Each code gets one entry. If two DateStyle values shared a number, the later put
   * would replace the earlier entry.
   */
  static
  {
    defaultCode = ddMmYyCode;
    formatsByCode.put(ddMmYyHhMmCode, new LocalizedText(ddMmYyHhMmFirst, ddMmYyHhMmSecond, ddMmYyHhMmCode));
    formatsByCode.put(ddMmYyCode, new LocalizedText(ddMmYyFirst, ddMmYySecond, ddMmYyCode));
    formatsByCode.put(ddMmmmmYyyyyHhMmCode, new LocalizedText(ddMmmmmYyyyyHhMmFirst, ddMmmmmYyyyyHhMmSecond, ddMmmmmYyyyyHhMmCode));
    formatsByCode.put(ddMmmmmYyyyyCode, new LocalizedText(ddMmmmmYyyyyFirst, ddMmmmmYyyySecond, ddMmmmmYyyyyCode));
    formatsByCode.put(ddMmmHhMmCode, new LocalizedText(ddMmmHhMmFirst, ddMmmHhMmSecond, ddMmmHhMmCode));
    formatsByCode.put(ddMmmYyCode, new LocalizedText(ddMmmYyFirst, ddMmmYySecond, ddMmmYyCode));
    formatsByCode.put(ddMmmmmCode, new LocalizedText(ddMmmmmFirst, ddMmmmmSecond, ddMmmmmCode));
    formatsByCode.put(ddMmmCode, new LocalizedText(ddMmmFirst, ddMmmSecond, ddMmmCode));
    formatsByCode.put(eeeDdMmYyHhMmCode, new LocalizedText(eeeDdMmYyHhMmFirst, eeeDdMmYyHhMmSecond, eeeDdMmYyHhMmCode));
    formatsByCode.put(eeeDdMmYyCode, new LocalizedText(eeeDdMmYyFirst, eeeDdMmYySecond, eeeDdMmYyCode));
    formatsByCode.put(eeeDdMmmYyCode, new LocalizedText(eeeDdMmmYyFirst, eeeDdMmmYySecond, eeeDdMmmYyCode));
    // Styles with one form pass the same pattern twice, so every date order yields it.
    formatsByCode.put(eeeHhMmCode, new LocalizedText(eeeHhMmPattern, eeeHhMmPattern, eeeHhMmCode));
    formatsByCode.put(ddMmCode, new LocalizedText(ddMmFirst, ddMmSecond, ddMmCode));
    formatsByCode.put(ddCode, new LocalizedText(ddPattern, ddPattern, ddCode));
    formatsByCode.put(hhMmCode, new LocalizedText(hhMmPattern, hhMmPattern, hhMmCode));
    formatsByCode.put(eeeDdMmmCode, new LocalizedText(eeeDdMmmFirst, eeeDdMmmSecond, eeeDdMmmCode));
    formatsByCode.put(eeeDdMmCode, new LocalizedText(eeeDdMmFirst, eeeDdMmSecond, eeeDdMmCode));
    formatsByCode.put(eeeDdCode, new LocalizedText(eeeDdPattern, eeeDdPattern, eeeDdCode));
    formatsByCode.put(ddMmYyyyyCode, new LocalizedText(ddMmYyyyyFirst, ddMmYyyyySecond, ddMmYyyyyCode));
    formatsByCode.put(yyyyMmDdCode, new LocalizedText(yyyyMmDdPattern, yyyyMmDdPattern, yyyyMmDdCode));
  }

  /**
   * Rebuilds the table with the separator currently stored in settings.
   */
  static void refreshFormats()
  {
    refreshFormats(SettingsStore.get(tokens[5]));
  }

  // the formats with this separator: the stored one, or the one Options shows before OK
  static void refreshFormats(String dateSeparator)
  {
    // Snapshot of SettingsStore.stopPropagation. When it is nonzero, SPVFrame.flowToggle is
    // flipped at the end.
    int flowState = SettingsStore.stopPropagation;
    // Only the entries built from the separator are recomputed. Each put replaces the entry under
    // the same key, so the map keeps its size.
    separator = dateSeparator;
    ddMmYyHhMmFirst = tokens[8] + separator + tokens[7] + separator + tokens[10];
    ddMmYyHhMmSecond = tokens[7] + separator + tokens[8] + separator + tokens[10];
    formatsByCode.put(ddMmYyHhMmCode, new LocalizedText(ddMmYyHhMmFirst, ddMmYyHhMmSecond, ddMmYyHhMmCode));

    ddMmYyFirst = tokens[8] + separator + tokens[7] + separator + tokens[11];
    ddMmYySecond = tokens[7] + separator + tokens[8] + separator + tokens[11];
    formatsByCode.put(ddMmYyCode, new LocalizedText(ddMmYyFirst, ddMmYySecond, ddMmYyCode));

    eeeDdMmYyHhMmFirst = tokens[9] + separator + tokens[7] + separator + tokens[10];
    eeeDdMmYyHhMmSecond = tokens[6] + separator + tokens[8] + separator + tokens[10];
    formatsByCode.put(eeeDdMmYyHhMmCode, new LocalizedText(eeeDdMmYyHhMmFirst, eeeDdMmYyHhMmSecond, eeeDdMmYyHhMmCode));

    eeeDdMmYyFirst = tokens[9] + separator + tokens[7] + separator + tokens[11];
    eeeDdMmYySecond = tokens[6] + separator + tokens[8] + separator + tokens[11];
    formatsByCode.put(eeeDdMmYyCode, new LocalizedText(eeeDdMmYyFirst, eeeDdMmYySecond, eeeDdMmYyCode));

    ddMmFirst = tokens[8] + separator + tokens[7];
    ddMmSecond = tokens[7] + separator + tokens[8];
    formatsByCode.put(ddMmCode, new LocalizedText(ddMmFirst, ddMmSecond, ddMmCode));

    eeeDdMmFirst = tokens[9] + separator + tokens[7];
    eeeDdMmSecond = tokens[6] + separator + tokens[8];
    formatsByCode.put(eeeDdMmCode, new LocalizedText(eeeDdMmFirst, eeeDdMmSecond, eeeDdMmCode));
    
    ddMmYyyyyFirst = tokens[8] + separator + tokens[7] + separator + tokens[12];
    ddMmYyyyySecond = tokens[7] + separator + tokens[8] + separator + tokens[12];
    formatsByCode.put(ddMmYyyyyCode, new LocalizedText(ddMmYyyyyFirst, ddMmYyyyySecond, ddMmYyyyyCode));

    yyyyMmDdPattern = tokens[12] + separator + tokens[7] + separator + tokens[8];
    formatsByCode.put(yyyyMmDdCode, new LocalizedText(yyyyMmDdPattern, yyyyMmDdPattern, yyyyMmDdCode));
    // LocalizedText gets the new separator after the table is rebuilt, so both hold the same
    // value.
    LocalizedText.refreshSeparator(separator);
    if (flowState != 0)
      SPVFrame.flowToggle = !SPVFrame.flowToggle;
  }

  /**
   * An unknown code falls back to ddMmYyFirst whatever the order, e.g. "dd/MM/yy" even for "MDY".
   */
  static String patternFor(int formatCode, String dateOrder)
  {
    LocalizedText localizedText = formatsByCode.get(formatCode);
    return null != localizedText ? localizedText.textFor(dateOrder) : ddMmYyFirst;
  }

  static Vector<String> formatAll(Date date, String dateOrder, String dateSeparator)
  {
    // Rebuilds every separator-dependent pattern with the candidate separator, so each entry
    // formats the date the way that separator would show it.
    int flowState = SettingsStore.stopPropagation;
    refreshFormats(dateSeparator);
    Vector<String> vector = new Vector<String>();
    Iterator<LocalizedText> iterator = formatsByCode.values().iterator();
    while (iterator.hasNext()) {
      LocalizedText localizedText = iterator.next();
      // When stopPropagation was nonzero on entry, the loop stops before adding anything and the
      // vector comes back empty.
      if (flowState != 0)
        break;
      vector.add(formatWith(date, localizedText, dateOrder));
    }
    refreshFormats(); // the dates shown keep the stored separator
    // The refreshFormats calls above may flip flowToggle. If it is set, the snapshot plus one is
    // written back into stopPropagation.
    if (SPVFrame.flowToggle) {
      flowState++;
      SettingsStore.stopPropagation = flowState;
    }
    return vector;
  }

  /**
   * Builds a new SimpleDateFormat on each call, with the default locale.
   */
  private static String formatWith(Date date, LocalizedText localizedText, String dateOrder) {
    return new SimpleDateFormat(localizedText.textFor(dateOrder)).format(date);
  }

  /**
   * Compares the stored pattern setting with each entry's YMD, DMY and MDY text and returns the
   * code of the first entry that matches, or -1 when none does. Matching is exact, separator
   * included.
   */
  static int detectDateOrderCode()
  {
    int flowState = SettingsStore.stopPropagation;
    int ymdMatch;
    String pattern = SettingsStore.get(tokens[3]);
    for (LocalizedText localizedText : formatsByCode.values()) {
      ymdMatch = pattern.equals(localizedText.textFor(tokens[4])) ? 1 : 0;
      // With stopPropagation nonzero, the result is 1 or 0 from the first entry rather than a
      // style code.
      if (flowState != 0)
        return ymdMatch;
      if (ymdMatch != 0 || pattern.equals(localizedText.textFor(tokens[1])) || pattern.equals(localizedText.textFor(tokens[0])))
        return localizedText.getCode();
      if (flowState != 0)
        break;
    }
    return -1;
  }

  /**
   * The default code is put in the static block and re-put on refresh, so this lookup finds an
   * entry.
   */
  static String defaultPattern(String dateOrder)
  {
    LocalizedText localizedText = formatsByCode.get(defaultCode);
    return localizedText.textFor(dateOrder);
  }

  /**
   * Uses the stored pattern setting as it stands. SimpleDateFormat throws IllegalArgumentException
   * for a malformed pattern.
   */
  public static String formatTime(Date date) {
    String pattern = SettingsStore.get(tokens[3]);
    return new SimpleDateFormat(pattern).format(date);
  }

  /**
   * Numeric day, month and two-digit year, ordered by the stored date-order setting.
   */
  public static String formatDate(Date date) {
    String dateOrder = SettingsStore.get(tokens[2]);
    return new SimpleDateFormat(patternFor(ddMmYyCode, dateOrder)).format(date);
  }

  /**
   * Day and month only, e.g. "dd/MM" or "MM/dd" with the current separator.
   */
  public static String formatMonthDay(Date date) {
    String dateOrder = SettingsStore.get(tokens[2]);
    return new SimpleDateFormat(patternFor(ddMmCode, dateOrder)).format(date);
  }

  /**
   * Returns a fresh formatter on each call, because SimpleDateFormat keeps mutable state and
   * callers may hold on to it.
   */
  public static SimpleDateFormat defaultFormatter() {
    String dateOrder = SettingsStore.get(tokens[2]);
    return new SimpleDateFormat(patternFor(ddMmYyCode, dateOrder));
  }

  public static String formatDefault(Date date)
  {
    return defaultFormatter().format(date);
  }

  /**
   * "DMY" and "MDY" map to their own values, and any other text maps to YMD. A null argument
   * throws NullPointerException.
   */
  public static DateOrder orderOf(String dateOrder)
  {
    if (dateOrder.equals(tokens[1]))
      return DateOrder.DMY;
    if (dateOrder.equals(tokens[0])) {
      return DateOrder.MDY;
    }
    return DateOrder.YMD;
  }

  /**
   * A one-character string has its character XORed with 0x66, while longer strings come back as an
   * unchanged char array.
   */
  private static char[] decodeChars(String input)
  {
    char[] chars = input.toCharArray();
    // single-character strings carry an extra mask on their only character
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x66);
    }
    
    return chars;
  }

  /**
   * XORs each character in place with one of five keys chosen by index modulo 5, then interns the
   * result.
   */
  private static String decodeString(char[] input)
  {
    for (int i = 0; i < input.length; i++) {
      switch (i % 5) {
      case 0:
        input[i] = (char)(input[i] ^ 'E');
        break;
      case 1:
        input[i] = (char)(input[i] ^ 31);
        break;
      case 2:
        input[i] = (char)(input[i] ^ 'z');
        break;
      case 3:
        input[i] = (char)(input[i] ^ 'm');
        break;
      default:
        input[i] = (char)(input[i] ^ 'f');
      }
    }
    
    return new String(input).intern();
  }
}
