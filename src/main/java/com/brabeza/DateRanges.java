package com.brabeza;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import com.brabeza.calendar.CalendarUtil;

/**
 * One filter criterion on a field of an {@link Item}. The factories return the
 * criteria of one filter slot; an item passes a list when it meets every
 * criterion. {@link #format(List)} and {@link #read(String)} turn a list into
 * the filter string that {@link Entry} evaluates, and back.
 */
public class DateRanges {
  /** start..finish lies inside from..to */
  public static final int WITHIN = 2;
  /** start..finish lies outside from..to */
  public static final int EXCLUDED = 3;
  /** start..finish overlaps from..to */
  public static final int SPANS = 4;
  /** the field equals the value */
  public static final int EQUALS = 5;
  public static final int LESS = 6;
  public static final int GREATER = 7;
  public static final int AT_MOST = 8;
  public static final int AT_LEAST = 9;
  /** the field, a list of names, holds the value */
  public static final int CONTAINS = 10;
  /** the item has an assignment of the resource whose id is the value */
  public static final int ASSIGNED = 11;

  private static final String PREFIX = "filter:";
  /**
   * Unused in the code shown here.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;

  private final int field;
  private final int op;
  private final Date from;
  private final Date to;
  private final boolean include;
  private final Object value;

  public DateRanges(int field, int op, Date from, Date to, boolean include) {
    this(field, op, from, to, include, null);
  }

  public DateRanges(int field, int op, Object value) {
    this(field, op, null, null, true, value);
  }

  private DateRanges(int field, int op, Date from, Date to, boolean include, Object value) {
    this.field = field;
    this.op = op;
    this.from = from;
    this.to = to;
    this.include = include;
    this.value = value;
  }

  private static LinkedList<DateRanges> list(DateRanges... ranges) {
    LinkedList<DateRanges> l = new LinkedList<DateRanges>();
    for (DateRanges r : ranges)
      l.add(r);
    return l;
  }

  /** items inside (or outside) the absolute period from..to */
  public static LinkedList<DateRanges> between(Date from, Date to, boolean inside) {
    // The range operators always read fields 2 and 3 of the item, so the field given here is only
    // stored and written to the filter string.
    return list(new DateRanges(2, inside ? WITHIN : EXCLUDED, from, to, true));
  }

  /** items within (2) or excluded from (3) the period from..to, taken from today */
  public static LinkedList<DateRanges> withCondition(int cond, Date from, Date to) {
    // Any condition other than EXCLUDED gives WITHIN.
    return list(new DateRanges(2, cond == EXCLUDED ? EXCLUDED : WITHIN, from, to, true));
  }

  /** items whose start..finish overlaps the absolute period from..to */
  public static LinkedList<DateRanges> spanBetween(Date from, Date to) {
    return list(new DateRanges(2, SPANS, from, to, true));
  }

  /** items whose start..finish overlaps the period from..to, taken from today */
  public static LinkedList<DateRanges> spanOf(Date from, Date to) {
    return spanBetween(from, to);
  }

  /** items inside the days start..end, both whole */
  public static LinkedList<DateRanges> customRange(Date start, Date end) {
    // dayEnd is the last millisecond of its day, so the end day counts in full. For example, an
    // end at 15:00 becomes 23:59:59.999 of that day.
    return between(dayStart(start, 0), dayEnd(end), true);
  }

  /** items active on some day of start..end */
  public static LinkedList<DateRanges> customSpan(Date start, Date end) {
    return spanBetween(dayStart(start, 0), dayEnd(end));
  }

  /** items active on the day */
  public static LinkedList<DateRanges> singleDay(Date day) {
    return spanBetween(dayStart(day, 0), dayEnd(day));
  }

  /** active within the next 7 days */
  public static LinkedList<DateRanges> preset1() {
    // Today plus 6 more days is 7 whole days. The period runs from today's midnight to the end of
    // day +6.
    return spanBetween(dayStart(new Date(), 0), dayEnd(dayStart(new Date(), 6)));
  }

  /** active within the next 30 days */
  public static LinkedList<DateRanges> preset2() {
    return spanBetween(dayStart(new Date(), 0), dayEnd(dayStart(new Date(), 29)));
  }

  /** active within the last 7 days */
  public static LinkedList<DateRanges> preset3() {
    // The period ends 1 ms before today's midnight, so today itself is left out.
    return spanBetween(dayStart(new Date(), -7), new Date(dayStart(new Date(), 0).getTime() - 1));
  }

  /** active within the last 30 days */
  public static LinkedList<DateRanges> preset4() {
    return spanBetween(dayStart(new Date(), -30), new Date(dayStart(new Date(), 0).getTime() - 1));
  }

  /** finished before today */
  public static LinkedList<DateRanges> preset5() {
    return list(new DateRanges(3, LESS, dayStart(new Date(), 0)));
  }

  /** starting after today */
  public static LinkedList<DateRanges> preset6() {
    return list(new DateRanges(2, GREATER, dayEnd(new Date())));
  }

  /** items whose Boolean field is true */
  public static LinkedList<DateRanges> ofType(int field) {
    // A null field never matches, because Boolean.TRUE.equals(null) is false.
    return list(new DateRanges(field, EQUALS, Boolean.TRUE));
  }

  /** items whose ID lies in first..last; (0, -1) keeps none */
  public static LinkedList<DateRanges> between(int first, int last) {
    // Both criteria must hold. With (0, -1) no ID is both at least 0 and at most -1.
    return list(new DateRanges(0, AT_LEAST, Integer.valueOf(first)),
        new DateRanges(0, AT_MOST, Integer.valueOf(last)));
  }

  /**
   * The criteria of a resource: a resource of the table is matched by the
   * assignments of the item, an extra name by the item's resource names.
   */
  public static LinkedList<DateRanges> parse(String name, boolean extraName, Entry entry) {
    // An extra name never looks at the table. Otherwise the first resource whose name matches
    // exactly gives an ASSIGNED criterion on its id.
    if (!extraName) {
      for (ResourceEntry r : entry.getResources()) {
        if (name.equals(r.getName()))
          return list(new DateRanges(10, ASSIGNED, r.getId()));
      }
    }
    // With no match in the table, the name is searched in the item's list of resource names.
    return list(new DateRanges(10, CONTAINS, name));
  }

  /**
   * Truncates first and then adds calendar days. Adding DATE keeps local midnight across
   * daylight-saving changes, which adding 24 hours would not.
   */
  private static Date dayStart(Date d, int days) {
    GregorianCalendar c = new GregorianCalendar();
    c.setTime(d);
    CalendarUtil.truncate(c, false);
    c.add(Calendar.DATE, days);
    return c.getTime();
  }

  private static Date dayEnd(Date d) {
    // The next day's midnight minus 1 ms.
    return new Date(dayStart(d, 1).getTime() - 1);
  }

  /**
   * @return whether the item meets this criterion
   */
  public boolean matches(Item item) {
    // When include is false the test is inverted. The value constructor always sets include to
    // true.
    return include == test(item);
  }

  private boolean test(Item item) {
    if (op == FilterConstants.IS_ANY_VALUE)
      return true;
    Object v = item.getValue(field);
    switch (op) {
      case WITHIN:
      case EXCLUDED:
      case SPANS:
        // An item with a missing date fails the test, so it passes when include is false.
        Date start = (Date) item.getValue(2);
        Date finish = (Date) item.getValue(3);
        if (start == null || finish == null)
          return false;
        if (op == WITHIN)
          return !start.before(from) && !finish.after(to);
        if (op == EXCLUDED)
          return finish.before(from) || start.after(to);
        // This is the exact complement of EXCLUDED: an inclusive overlap.
        return !start.after(to) && !finish.before(from);
      case EQUALS:
        // Numbers compare as doubles. An Integer 1 therefore equals the Double 1.0 that decode
        // returns for an "n" value.
        if (v instanceof Number && value instanceof Number)
          return ((Number) v).doubleValue() == ((Number) value).doubleValue();
        return value.equals(v);
      case LESS:
      case GREATER:
      case AT_MOST:
      case AT_LEAST:
        // A null field fails every ordering test.
        if (v == null)
          return false;
        // Date fields compare as dates. Every other field is compared as a number through
        // doubleValue.
        int c = compare(v, value);
        return op == LESS ? c < 0 : op == GREATER ? c > 0 : op == AT_MOST ? c <= 0 : c >= 0;
      case CONTAINS:
        if (v == null)
          return false;
        // The field's text is split on commas and semicolons. Each part is trimmed and matched
        // exactly, with case. For example, "A, B;C" holds "B".
        for (String name : v.toString().split("[,;]")) {
          if (name.trim().equals(value))
            return true;
        }
        return false;
      case ASSIGNED:
        List<ItemData> data = item.getData();
        if (data != null) {
          for (ItemData d : data) {
            // The value is the Integer id taken from the resource table. An "i" tag brings it back
            // from the filter string as an Integer, so equals still matches.
            if (d.getResource() != null && value.equals(d.getResource().getId()))
              return true;
          }
        }
        return false;
      default:
        return false;
    }
  }

  private static int compare(Object v, Object value) {
    if (v instanceof Date)
      return ((Date) v).compareTo((Date) value);
    return Double.compare(((Number) v).doubleValue(), ((Number) value).doubleValue());
  }

  /**
   * @return whether the item meets every criterion of the list
   */
  public static boolean matchesAll(Item item, List<DateRanges> ranges) {
    // An empty list matches every item.
    for (DateRanges r : ranges) {
      if (!r.matches(item))
        return false;
    }
    return true;
  }

  /**
   * @return the filter string of the criteria
   */
  public static String format(List<DateRanges> ranges) {
    // Layout: "filter:" followed by criteria separated by ';', each with six '/'-separated parts
    // (field/op/from/to/include/value). For example, between(1, 5) gives
    // "filter:0/9///true/i1;0/8///true/i5".
    StringBuilder sb = new StringBuilder(PREFIX);
    for (DateRanges r : ranges) {
      // Adds a separator before every criterion except the first.
      if (sb.length() > PREFIX.length())
        sb.append(';');
      sb.append(r.field).append('/').append(r.op).append('/')
          .append(r.from == null ? "" : String.valueOf(r.from.getTime())).append('/')
          .append(r.to == null ? "" : String.valueOf(r.to.getTime())).append('/')
          .append(r.include).append('/').append(encode(r.value));
    }
    return sb.toString();
  }

  /**
   * @return the criteria of a filter string, or null when it is none
   */
  public static LinkedList<DateRanges> read(String filter) {
    // Strings without the prefix give null. "filter:" alone gives an empty list, which matches
    // everything.
    if (filter == null || !filter.startsWith(PREFIX))
      return null;
    LinkedList<DateRanges> l = new LinkedList<DateRanges>();
    String body = filter.substring(PREFIX.length());
    if (body.length() == 0)
      return l;
    try {
      for (String part : body.split(";")) {
        // The -1 limit keeps trailing empty parts. Without it, a null value (an empty last part)
        // would leave only five parts.
        String[] p = part.split("/", -1);
        l.add(new DateRanges(Integer.parseInt(p[0]), Integer.parseInt(p[1]),
            p[2].length() == 0 ? null : new Date(Long.parseLong(p[2])),
            p[3].length() == 0 ? null : new Date(Long.parseLong(p[3])),
            Boolean.parseBoolean(p[4]), decode(p[5])));
      }
    } catch (RuntimeException e) {
      // One malformed record makes the whole string read as null, never a partial list.
      return null;
    }
    return l;
  }

  private static String encode(Object v) {
    if (v == null)
      return "";
    if (v instanceof Boolean)
      return "b" + v;
    if (v instanceof Integer)
      return "i" + v;
    // Numbers other than Integer are written as doubles, so they come back as Double.
    if (v instanceof Number)
      return "n" + ((Number) v).doubleValue();
    if (v instanceof Date)
      return "d" + ((Date) v).getTime();
    return "s" + URLEncoder.encode(v.toString(), StandardCharsets.UTF_8);
  }

  private static Object decode(String s) {
    // An empty value decodes to null, matching encode.
    if (s.length() == 0)
      return null;
    String t = s.substring(1);
    switch (s.charAt(0)) {
      case 'b':
        return Boolean.valueOf(t);
      case 'i':
        return Integer.valueOf(t);
      case 'n':
        return Double.valueOf(t);
      case 'd':
        return new Date(Long.parseLong(t));
      // Covers the "s" tag and any unknown tag, which are decoded as URL-encoded text.
      default:
        return URLDecoder.decode(t, StandardCharsets.UTF_8);
    }
  }
}
