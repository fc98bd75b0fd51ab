/*
 * Builds a non-floating Swing toolbar with five filter combo boxes (status, type, date, level,
 * resource) and keeps a parallel list of filter strings, one per FilterField ordinal, wrapped in a
 * FilterSpec. Listener objects attached to the combos reach back through the package-level static
 * helpers at the bottom; setFilterSlot formats date ranges with the session entry, rebuilds
 * filterSpec and, when connected and not read-only, enqueues a FilterRequest and notifies the
 * host. applyFilter works the other way, pushing a saved spec into the combos while applyingFilter
 * keeps slot writes local. onActivated, updateSchedule, setRows and clear repopulate the level and
 * resource boxes. initToolBar must run before anything else, because it creates the value list,
 * the spec and every combo the other methods use.
 */
package com.brabeza.calendar;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.DateRanges;
import com.brabeza.Entry;
import com.brabeza.FilterConstants;
import com.brabeza.Item;
import com.brabeza.ResourceEntry;

/**
 * Displays a toolbar containing a series of combo-boxes for defining filter criteria.
 * <p>
 * The filter is represented as a {@link FilterSpec} object, holding one
 * <code>String</code> value per filterable column (status, type, date, level
 * and resource), stored in the order of {@link FilterField}.
 *
 * @see FilterField,FilterSpec
 */
@SuppressWarnings("unchecked")
public class FilterToolBar extends JToolBar implements
    ActivationListener, UsageListener {
  /**
   * Stores the current filter values with one <code>String</code> value per filter slot.
   */
  private ArrayList<String> filterValues = null;

  /**
   * Combo box for status filtering.
   */
  private JComboBox statusCombo;

  /**
   * Combo box for type filtering.
   */
  private JComboBox typeCombo;

  /**
   * Combo box for date filtering.
   */
  private JComboBox dateCombo;

  /**
   * Combo box for level filtering.
   */
  private JComboBox levelCombo;

  /**
   * Combo box for resource filtering.
   */
  private JComboBox resourceCombo;

  /**
   * Receives filterChanged from setFilterSlot and is handed out by getOwnerOf; set in initToolBar.
   */
  private FilterPanelHost host = null;

  /**
   * In the shown code this is only cleared, by resetSelections.
   */
  FilterSelection currentFilter = null;

  /**
   * Fixed by the constructors; when false, initToolBar adds the day, quarter, year and span
   * entries to the date combo.
   */
  private boolean visible = false;

  /**
   * Created in initToolBar with this toolbar passed in.
   */
  ResourceQueues resourceQueues;

  /**
   * A one-element list holding a DateRanges built with IS_ANY_VALUE; setFilterSlot uses it in
   * place of null, and syncFromSession formats it into every slot.
   */
  LinkedList<DateRanges> anyDateRanges = null;

  /**
   * Replaced by applyFilter, and rebuilt from filterValues with the same name on each
   * setFilterSlot call made outside applyFilter.
   */
  FilterSpec filterSpec = null;

  /**
   * True only for the duration of applyFilter; while it is set, setFilterSlot updates filterValues
   * but builds no new spec, sends no request and does not notify the host.
   */
  private boolean applyingFilter = false;

  /**
   * Held so bindLevelListener can detach the previous listener before attaching a new one.
   */
  private Action levelAction = null;

  /**
   * Held so bindResourceListener can detach the previous listener before attaching a new one.
   */
  private Action resourceAction = null;

  /**
   * Set only by the RecordModel constructor; updateSchedule refills the level box only when it is
   * non-null.
   */
  private RecordModel rowModel = null;

  /**
   * Raised around the refills in clear, updateSchedule and setRows and read through
   * isRefreshingOf; onActivated refills without setting it.
   */
  private boolean refreshing = false;

  /**
   * Each of these constants holds localized text from Messages, assigned in the static block
   * below; the same strings are the combo entries, the values compared in applyDatePreset and the
   * defaults stored in filterValues.
   */
  public static final String STATUS_ALL;

  public static final String TYPE_ALL;

  public static final String DATE_ALL;

  public static final String LEVEL_ALL;

  public static final String RESOURCE_ALL;

  public static final String DATE_WEEK;

  public static final String DATE_WEEK_EXCLUDED;

  public static final String DATE_MONTH;

  public static final String DATE_MONTH_EXCLUDED;

  public static final String DATE_DAY;

  public static final String DATE_DAY_EXCLUDED;

  public static final String DATE_QUARTER;

  public static final String DATE_QUARTER_EXCLUDED;

  public static final String DATE_YEAR;

  public static final String DATE_YEAR_EXCLUDED;

  public static final String DATE_DAY_SPAN;

  public static final String DATE_WEEK_SPAN;

  public static final String DATE_MONTH_SPAN;

  public static final String DATE_QUARTER_SPAN;

  public static final String DATE_YEAR_SPAN;

  public static final String DATE_CUSTOM_RANGE;

  public static final String DATE_SINGLE_DAY;

  public static final String DATE_CUSTOM_SPAN;

  public static final String DATE_PRESET_1;

  public static final String DATE_PRESET_2;

  public static final String DATE_PRESET_3;

  public static final String DATE_PRESET_4;

  public static final String DATE_PRESET_5;

  public static final String STATUS_OPTION_4;

  public static final String STATUS_OPTION_3;

  public static final String STATUS_OPTION_1;

  public static final String DATE_PRESET_6;

  public static final String STATUS_OPTION_2;

  public static final String STATUS_OPTION_7;

  public static final String STATUS_OPTION_6;

  public static final String STATUS_OPTION_5;

  public static final String TYPE_OPTION_3;

  public static final String TYPE_OPTION_1;

  public static final String TYPE_OPTION_2;

  public static final String EXTRA_LABEL_1;

  public static final String EXTRA_LABEL_2;

  public static final String EXTRA_LABEL_3;

  public static final String LEVEL_OPTION;

  public static int skipFlag;

  /**
   * Entries 0, 1 and 4 are message keys passed to Messages.getMessage; entries 2 and 3 are used
   * directly as log text.
   */
  private static final String[] TEXTS = {"filtertoolbar.reset",
      "filtertoolbar.unlisted", "Filtering is restricted for this project",
      "Could not read the resources of the project",
      "filtertoolbar.caption"};

  static {
    // Runs once at class load, so the message text available then fixes every constant for the
    // life of the class.
    STATUS_ALL = Messages.getMessage("filtertoolbar.status.all");
    TYPE_ALL = Messages.getMessage("filtertoolbar.type.all");
    DATE_ALL = Messages.getMessage("filtertoolbar.date.all");
    LEVEL_ALL = Messages.getMessage("filtertoolbar.level.all");
    RESOURCE_ALL = Messages.getMessage("filtertoolbar.resource.all");
    DATE_WEEK = Messages.getMessage("filtertoolbar.date.week");
    DATE_WEEK_EXCLUDED = Messages.getMessage("filtertoolbar.date.week.excluded");
    DATE_MONTH = Messages.getMessage("filtertoolbar.date.month");
    DATE_MONTH_EXCLUDED = Messages.getMessage("filtertoolbar.date.month.excluded");
    DATE_DAY = Messages.getMessage("filtertoolbar.date.day");
    DATE_DAY_EXCLUDED = Messages.getMessage("filtertoolbar.date.day.excluded");
    DATE_QUARTER = Messages.getMessage("filtertoolbar.date.quarter");
    DATE_QUARTER_EXCLUDED = Messages.getMessage("filtertoolbar.date.quarter.excluded");
    DATE_YEAR = Messages.getMessage("filtertoolbar.date.year");
    DATE_YEAR_EXCLUDED = Messages.getMessage("filtertoolbar.date.year.excluded");
    DATE_DAY_SPAN = Messages.getMessage("filtertoolbar.date.day.span");
    DATE_WEEK_SPAN = Messages.getMessage("filtertoolbar.date.week.span");
    DATE_MONTH_SPAN = Messages.getMessage("filtertoolbar.date.month.span");
    DATE_QUARTER_SPAN = Messages.getMessage("filtertoolbar.date.quarter.span");
    DATE_YEAR_SPAN = Messages.getMessage("filtertoolbar.date.year.span");
    DATE_CUSTOM_RANGE = Messages.getMessage("filtertoolbar.date.custom.range");
    DATE_SINGLE_DAY = Messages.getMessage("filtertoolbar.date.single.day");
    DATE_CUSTOM_SPAN = Messages.getMessage("filtertoolbar.date.custom.span");
    DATE_PRESET_1 = Messages.getMessage("filtertoolbar.date.preset.1");
    DATE_PRESET_2 = Messages.getMessage("filtertoolbar.date.preset.2");
    DATE_PRESET_3 = Messages.getMessage("filtertoolbar.date.preset.3");
    DATE_PRESET_4 = Messages.getMessage("filtertoolbar.date.preset.4");
    DATE_PRESET_5 = Messages.getMessage("filtertoolbar.date.preset.5");
    STATUS_OPTION_4 = Messages.getMessage("filtertoolbar.status.option.4");
    STATUS_OPTION_3 = Messages.getMessage("filtertoolbar.status.option.3");
    STATUS_OPTION_1 = Messages.getMessage("filtertoolbar.status.option.1");
    DATE_PRESET_6 = Messages.getMessage("filtertoolbar.date.preset.6");
    STATUS_OPTION_2 = Messages.getMessage("filtertoolbar.status.option.2");
    STATUS_OPTION_7 = Messages.getMessage("filtertoolbar.status.option.7");
    STATUS_OPTION_6 = Messages.getMessage("filtertoolbar.status.option.6");
    STATUS_OPTION_5 = Messages.getMessage("filtertoolbar.status.option.5");
    TYPE_OPTION_3 = Messages.getMessage("filtertoolbar.type.option.3");
    TYPE_OPTION_1 = Messages.getMessage("filtertoolbar.type.option.1");
    TYPE_OPTION_2 = Messages.getMessage("filtertoolbar.type.option.2");
    EXTRA_LABEL_1 = Messages.getMessage("filtertoolbar.extra.label.1");
    EXTRA_LABEL_2 = Messages.getMessage("filtertoolbar.extra.label.2");
    EXTRA_LABEL_3 = Messages.getMessage("filtertoolbar.extra.label.3");
    LEVEL_OPTION = Messages.getMessage("filtertoolbar.level.option");
  }

  /**
   * Leaves rowModel null, so updateSchedule never refills the level box for a toolbar built this
   * way.
   */
  public FilterToolBar(String name, FilterPanelHost host, boolean visible) {
    super(name);
    this.visible = visible;
    initToolBar(host);
  }

  /**
   * Forces visible to true, so this toolbar's date combo gets only the short list of thirteen
   * entries.
   */
  public FilterToolBar(String name, FilterPanelHost host, RecordModel rowModel) {
    super(name);
    this.visible = true;
    this.rowModel = rowModel;
    initToolBar(host);
  }

  /**
   * Set an individual slot in the filter structure.
   *
   * @param field the FilterField (specifying which filter slot to modify)
   * @param ranges the new DateRanges to set, or null for the default ranges
   */
  private void setFilterSlot(FilterField field, LinkedList<DateRanges> ranges) {
    // A null argument means no date restriction and is stored as the formatted any-value ranges.
    if (null == ranges) {
      ranges = anyDateRanges;
    }
    // The slot holds the text form produced by the current session entry, not the DateRanges
    // objects themselves.
    String newVal = SPVFrame.getEntry().format(ranges);
    // Indexing by ordinal relies on filterValues holding five entries in FilterField order, as
    // loadDefaultValues and applyFilter leave it.
    filterValues.set(field.ordinal(), newVal);
    if (!applyingFilter) {
      // The spec keeps its current name; only its values change.
      filterSpec = new FilterSpec(filterSpec.getName(), filterValues);
      // Offline or in read-only mode the change stays local: filterValues and filterSpec are
      // updated but nothing is sent and the host is not told.
      if (SPVFrame.isConnected() && !LicenseState.isReadOnly()) {
        SPVFrame.enqueue(new FilterRequest(ConfigContext.getInstance().getCurrent().getId(),
            new FilterSpec(filterSpec.getName(), filterValues)));
        host.filterChanged(false, this);
      }
    }
  }

  /**
   * Sets up the toolbar and configures the listener for each filter of the
   * toolbar.
   *
   * @param host FilterPanelHost
   */
  public void initToolBar(FilterPanelHost host) {

    ListenerRegistry.getInstance().addListener(this);

    this.host = host;

    // Keeps the toolbar docked where the host places it.
    setFloatable(false);

    // The caption comes from the message key at TEXTS[4], followed by a separator before the first
    // combo.
    add(new JLabel(Messages.getMessage(TEXTS[4])));

    addSeparator();

    this.resourceQueues = new ResourceQueues(this);

    // load up the current filter selection
    filterValues = new ArrayList<String>(FilterField.values().length);
    // Fills the empty list with the five "all" values so that setFilterSlot's set by ordinal has
    // an element to replace.
    loadDefaultValues();
    // The initial spec has an empty name and wraps the default values.
    filterSpec = new FilterSpec("", filterValues);

    /** STATUS FILTER **/
    Vector<String> statusWordSelections = new Vector<String>();
    statusWordSelections.addElement(STATUS_ALL);
    statusWordSelections.addElement(STATUS_OPTION_1);
    statusWordSelections.addElement(STATUS_OPTION_2);
    statusWordSelections.addElement(STATUS_OPTION_3);
    statusWordSelections.addElement(STATUS_OPTION_4);
    statusWordSelections.addElement(STATUS_OPTION_5);
    statusWordSelections.addElement(STATUS_OPTION_6);
    statusWordSelections.addElement(STATUS_OPTION_7);
    // stores all the selections for the filter combo selectors
    statusCombo = new JComboBox(statusWordSelections);
    // Capping the maximum at the preferred size stops the toolbar's box layout from stretching the
    // combo across spare width.
    statusCombo.setMaximumSize(statusCombo.getPreferredSize());
    add(this.statusCombo);
    addSeparator();

    /** TYPE FILTER **/
    Vector<String> typeWordSelections = new Vector<String>();
    typeWordSelections.addElement(TYPE_ALL);
    typeWordSelections.addElement(TYPE_OPTION_1);
    typeWordSelections.addElement(TYPE_OPTION_2);
    typeWordSelections.addElement(TYPE_OPTION_3);
    typeCombo = new JComboBox(typeWordSelections);
    typeCombo.setMaximumSize(typeCombo.getPreferredSize());
    add(this.typeCombo);
    addSeparator();

    /** DATE FILTER **/
    // set up combo selection box
    Vector<String> dateWordSelections = new Vector<String>();
    dateWordSelections.addElement(DATE_ALL);
    dateWordSelections.addElement(DATE_DAY_SPAN);
    dateWordSelections.addElement(DATE_CUSTOM_RANGE);
    dateWordSelections.addElement(DATE_WEEK);
    dateWordSelections.addElement(DATE_WEEK_EXCLUDED);
    dateWordSelections.addElement(DATE_MONTH);
    dateWordSelections.addElement(DATE_MONTH_EXCLUDED);
    dateWordSelections.addElement(DATE_SINGLE_DAY);
    dateWordSelections.addElement(DATE_PRESET_1);
    dateWordSelections.addElement(DATE_PRESET_2);
    dateWordSelections.addElement(DATE_PRESET_3);
    dateWordSelections.addElement(DATE_PRESET_4);
    dateWordSelections.addElement(DATE_PRESET_5);

    // These ten entries come after the presets, so combo indexes of the earlier entries are the
    // same for both kinds of toolbar.
    if (!visible) {
      dateWordSelections.addElement(DATE_DAY);
      dateWordSelections.addElement(DATE_DAY_EXCLUDED);

      dateWordSelections.addElement(DATE_QUARTER);
      dateWordSelections.addElement(DATE_QUARTER_EXCLUDED);
      dateWordSelections.addElement(DATE_YEAR);
      dateWordSelections.addElement(DATE_YEAR_EXCLUDED);

      dateWordSelections.addElement(DATE_WEEK_SPAN);
      dateWordSelections.addElement(DATE_MONTH_SPAN);
      dateWordSelections.addElement(DATE_QUARTER_SPAN);
      dateWordSelections.addElement(DATE_YEAR_SPAN);
    }

    dateCombo = new JComboBox(dateWordSelections);
    dateCombo.setMaximumSize(dateCombo.getPreferredSize());
    add(this.dateCombo);
    addSeparator();
    // Built after the date combo; setFilterSlot depends on it whenever it is given null ranges.
    anyDateRanges = new LinkedList<DateRanges>();
    anyDateRanges
        .add(new DateRanges(0, FilterConstants.IS_ANY_VALUE,
            null, null, true));

    /** LEVEL FILTER **/
    Vector<String> levelSelections = new Vector<String>();
    levelSelections.addElement(LEVEL_ALL);
    levelSelections.addElement(LEVEL_OPTION);
    this.levelCombo = new JComboBox(levelSelections);
    // Same cap as the other combos, built from the preferred width and height explicitly.
    levelCombo.setMaximumSize(new Dimension((int) levelCombo
        .getPreferredSize().getWidth(), (int) levelCombo
        .getPreferredSize().getHeight()));
    add(levelCombo);
    addSeparator();

    /** RESOURCE FILTER **/
    Vector<String> resourceSelections = new Vector<String>();
    resourceSelections.addElement(RESOURCE_ALL);
    this.resourceCombo = new JComboBox(resourceSelections);
    // The width is fixed at 200 pixels instead of the preferred width because the resource names
    // are only added later, by fillResourceBox.
    resourceCombo.setMaximumSize(new Dimension(200, (int) resourceCombo
        .getPreferredSize().getHeight()));
    add(resourceCombo);
    addSeparator();

    // Listeners are attached only after every combo has its initial items, so building the toolbar
    // triggers none of them.
    statusCombo.addActionListener(new StatusChangeListener(this, STATUS_ALL));
    typeCombo.addActionListener(new FilterSelectionAction(this, TYPE_ALL));
    dateCombo.addActionListener(new ClearAction(this, DATE_ALL));
    bindLevelListener();
    bindResourceListener();

    if (skipFlag != 0) {
      SPVFrame.flowSwitch = !SPVFrame.flowSwitch;
    }
  }

  /**
   * Detaching the old action first means repeated calls leave exactly one level listener on the
   * combo.
   */
  private void bindLevelListener() {
    if (this.levelAction != null)
      this.levelCombo.removeActionListener(this.levelAction);
    this.levelAction = new LevelChangeListener(this);
    this.levelCombo.addActionListener(levelAction);
  }

  /**
   * Same rebinding pattern as bindLevelListener, for the resource combo.
   */
  private void bindResourceListener() {
    if (this.resourceAction != null)
      this.resourceCombo.removeActionListener(this.resourceAction);
    this.resourceAction = new ComboSelectionAction(this);
    this.resourceCombo.addActionListener(resourceAction);
  }

  /**
   * Logs the restriction message at level 10 each time restriction is in effect, then returns the
   * same flag.
   */
  private boolean isRestricted() {
    if (AppSupport.isEnabled())
      ErrorLog.log(10, TEXTS[2]);
    return AppSupport.isEnabled();
  }

  /**
   * Applies a date filter selection and stores the resulting ranges in the
   * date slot of the filter.
   *
   * @param newListValue the selection to apply; an empty value uses the current
   *                     selection of the date combo box
   * @param newDates     the reference date, or null for the current time
   */
  public void applyDatePreset(String newListValue, GregorianCalendar newDates) {
    // Handle defaulting blank list value to current combo value
    if (newListValue.equals("")) {
      // The cast assumes the date combo holds only String items, as initToolBar builds it.
      newListValue = (String) dateCombo.getSelectedItem();
    }

    GregorianCalendar currentDate = new GregorianCalendar();

    boolean isYearStartDateChanged = false;

    // With no reference date the current time is used and isYearStartDateChanged stays false,
    // which later selects withCondition over between for the period cases.
    if (newDates == null) {
      currentDate.setTimeInMillis(System.currentTimeMillis());
      if (skipFlag != 0) {
        currentDate.setTimeInMillis(newDates.getTimeInMillis());
        isYearStartDateChanged = true;
      }
    } else { // initialize to parameter
      // A supplied date marks the ranges as anchored to that date, so the between variants are
      // used.
      currentDate.setTimeInMillis(newDates.getTimeInMillis());
      isYearStartDateChanged = true;
    }

    // todayTo is one day minus one second after todayFrom, so the range is closed and ends at the
    // last second before the next day starts.
    GregorianCalendar todayFrom = (GregorianCalendar) currentDate.clone();
    CalendarUtil.truncate(todayFrom, false);
    GregorianCalendar todayTo = (GregorianCalendar) todayFrom.clone();
    CalendarUtil.truncate(todayTo, false);
    todayTo.add(Calendar.DAY_OF_YEAR, 1);
    todayTo.add(Calendar.SECOND, -1);    // Needed for inclusion of all
    // day

    currentDate.setFirstDayOfWeek(SPVFrame.getEntry().getFirstDayOfWeek());
    // DAY_OF_WEEK and the first day of week are both Calendar constants (Sunday = 1 to Saturday =
    // 7), so their difference counts days back to the week start.
    int currentdatesDayOfTheWeek = currentDate.get(Calendar.DAY_OF_WEEK);
    int firstDayOfTheWeek = currentDate.getFirstDayOfWeek();
    int daysOfWeekBeforeToday = currentdatesDayOfTheWeek - firstDayOfTheWeek;
    // Example: with Monday (2) as first day and today a Sunday (1), 1 - 2 = -1, plus 7 gives 6
    // days back to the Monday.
    if (daysOfWeekBeforeToday < 0) {
      // the week started in the previous calendar week
      daysOfWeekBeforeToday += 7;
    }

    GregorianCalendar currentWeekFrom = (GregorianCalendar) currentDate.clone();
    // The days are subtracted before truncating, so the week start is taken at the truncated time
    // of that earlier day.
    currentWeekFrom.add(Calendar.DATE, -daysOfWeekBeforeToday);
    CalendarUtil
        .truncate(currentWeekFrom, false);

    GregorianCalendar currentWeekTo = (GregorianCalendar) currentWeekFrom.clone();
    // Seven days minus one second gives the last second of the same week.
    currentWeekTo.add(Calendar.DATE, 7);
    currentWeekTo.add(Calendar.SECOND, -1);    // Needed for
    // inclusion of all day

    GregorianCalendar currentMonthFrom = (GregorianCalendar) currentDate.clone();
    CalendarUtil.truncate(currentMonthFrom, true);
    GregorianCalendar currentMonthTo = (GregorianCalendar) currentMonthFrom.clone();
    // One month after the start, minus one second, ends the range just before the next month
    // begins.
    currentMonthTo.add(Calendar.MONTH, 1);
    currentMonthTo.add(Calendar.SECOND, -1);    // Needed for
    // inclusion of all day

    int quarter = CalendarUtil.quarterOf(currentDate.get(Calendar.MONTH));

    GregorianCalendar currentQuarterFrom = (GregorianCalendar) currentDate.clone();

    // The start month index is quarter * 3 - 3, so a quarter value of 2 gives month index 3
    // (April); the month is set before truncating so the truncation works on that month.
    int startMonth = quarter * 3;
    currentQuarterFrom.set(Calendar.MONTH, startMonth - 3); // january = 0
    CalendarUtil.truncate(currentQuarterFrom, true);

    GregorianCalendar currentQuarterTo = (GregorianCalendar) currentQuarterFrom.clone();
    currentQuarterTo.add(Calendar.MONTH, 3);
    currentQuarterTo.add(Calendar.SECOND, -1);    // Needed for
    // inclusion of all day

    GregorianCalendar currentYearFrom = (GregorianCalendar) currentDate.clone();

    CalendarUtil.truncate(currentYearFrom, true);
    // The month is forced to January after truncation, so the year range starts at the first month
    // of the current year.
    currentYearFrom.set(Calendar.MONTH, 0);

    GregorianCalendar currentYearTo = (GregorianCalendar) currentYearFrom.clone();
    // One year minus one second after the start ends the range just before the next year.
    currentYearTo.add(Calendar.YEAR, 1);
    currentYearTo.add(Calendar.SECOND, -1);    // Needed for
    // inclusion of all day

    // DateRanges specification object
    LinkedList<DateRanges> uResults = null;

    // DATE: ALL
    if (newListValue.equals(DATE_ALL)) {
      uResults = null;

      if (skipFlag == 0) {
        lastDateIndex = dateCombo.getSelectedIndex();
        setFilterSlot(FilterField.DATE, uResults);
        return; // nothing else to do
      }
    }
    // DATE: USER-DEFINED RANGE
    if (newListValue.equals(DATE_CUSTOM_RANGE)) {
      DateRangeDialog.show(SPVFrame.mainFrame);

      if (1 != DateRangeDialog.getResult()) {
        dateCombo.setSelectedIndex(lastDateIndex);
        return;
      }
      uResults = DateRanges.customRange(DateRangeDialog.getStartDate(),
          DateRangeDialog.getEndDate());

    } else if (newListValue.equals(DATE_DAY)) {
      // Every period has three forms: included (between with true, or WITHIN), excluded (between
      // with false, or EXCLUDED) and span (spanBetween or spanOf); the anchor flag picks which
      // factory in each pair.
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            todayFrom.getTime(), todayTo.getTime(), true);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.WITHIN, todayFrom.getTime(), todayTo
                .getTime());
      }

    } else if (newListValue.equals(DATE_WEEK)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentWeekFrom.getTime(), currentWeekTo.getTime(),
            true);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.WITHIN, currentWeekFrom.getTime(),
            currentWeekTo.getTime());
      }

    } else if (newListValue.equals(DATE_MONTH)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentMonthFrom.getTime(), currentMonthTo.getTime(),
            true);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.WITHIN, currentMonthFrom.getTime(),
            currentMonthTo.getTime());
      }

    } else if (newListValue.equals(DATE_QUARTER)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentQuarterFrom.getTime(),
            currentQuarterTo.getTime(), true);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.WITHIN, currentQuarterFrom
                .getTime(), currentQuarterTo.getTime());
      }

    } else if (newListValue.equals(DATE_YEAR)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentYearFrom.getTime(), currentYearTo.getTime(),
            true);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.WITHIN, currentYearFrom.getTime(),
            currentYearTo.getTime());
      }
    } else if (newListValue.equals(DATE_DAY_EXCLUDED)) {
      // The excluded variants reuse the same period bounds as the included ones and differ only in
      // the flag or condition passed.
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            todayFrom.getTime(), todayTo.getTime(), false);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.EXCLUDED, todayFrom.getTime(),
            todayTo.getTime());
      }

    } else if (newListValue.equals(DATE_WEEK_EXCLUDED)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentWeekFrom.getTime(), currentWeekTo.getTime(),
            false);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.EXCLUDED, currentWeekFrom
                .getTime(), currentWeekTo.getTime());
      }

    } else if (newListValue.equals(DATE_MONTH_EXCLUDED)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentMonthFrom.getTime(), currentMonthTo.getTime(),
            false);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.EXCLUDED, currentMonthFrom
                .getTime(), currentMonthTo.getTime());
      }

    } else if (newListValue.equals(DATE_QUARTER_EXCLUDED)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentQuarterFrom.getTime(),
            currentQuarterTo.getTime(), false);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.EXCLUDED, currentQuarterFrom
                .getTime(), currentQuarterTo.getTime());
      }

    } else if (newListValue.equals(DATE_YEAR_EXCLUDED)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.between(
            currentYearFrom.getTime(), currentYearTo.getTime(),
            false);
      } else {
        uResults = DateRanges.withCondition(
            DateRanges.EXCLUDED, currentYearFrom
                .getTime(), currentYearTo.getTime());
      }
    } else if (newListValue.equals(DATE_DAY_SPAN)) {
      // The span variants also reuse the period bounds computed above, through spanBetween or
      // spanOf.
      if (isYearStartDateChanged) {
        uResults = DateRanges.spanBetween(todayFrom
            .getTime(), todayTo.getTime());
      } else {
        uResults = DateRanges.spanOf(todayFrom.getTime(),
            todayTo.getTime());
      }

    } else if (newListValue.equals(DATE_WEEK_SPAN)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.spanBetween(currentWeekFrom
            .getTime(), currentWeekTo.getTime());
      } else {
        uResults = DateRanges.spanOf(currentWeekFrom
            .getTime(), currentWeekTo.getTime());
      }

    } else if (newListValue.equals(DATE_MONTH_SPAN)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.spanBetween(currentMonthFrom
            .getTime(), currentMonthTo.getTime());
      } else {
        uResults = DateRanges.spanOf(currentMonthFrom
            .getTime(), currentMonthTo.getTime());
      }

    } else if (newListValue.equals(DATE_QUARTER_SPAN)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.spanBetween(currentQuarterFrom
            .getTime(), currentQuarterTo.getTime());
      } else {
        uResults = DateRanges.spanOf(currentQuarterFrom
            .getTime(), currentQuarterTo.getTime());
      }

    } else if (newListValue.equals(DATE_YEAR_SPAN)) {
      if (isYearStartDateChanged) {
        uResults = DateRanges.spanBetween(currentYearFrom
            .getTime(), currentYearTo.getTime());
      } else {
        uResults = DateRanges.spanOf(currentYearFrom
            .getTime(), currentYearTo.getTime());
      }

    } else if (newListValue.equals(DATE_SINGLE_DAY)) {
      // Cancelling restores the previous combo index and returns; a confirmed dialog with a null
      // date falls through with uResults still null, which stores the any-value ranges.
      DateInputDialog.showFor(
          SPVFrame.mainFrame,
          DatePart.DATE);

      if (DateInputDialog.getResult() != 1) {
        dateCombo.setSelectedIndex(lastDateIndex);
        return;
      }

      Date date = DateInputDialog.getDate();

      if (date != null) {
        uResults = DateRanges.singleDay(date);
      }

    } else if (newListValue.equals(DATE_CUSTOM_SPAN)) {
      // Unlike the custom range case, a result other than 1 here does not restore the combo or
      // return, so uResults stays null and the slot is reset to the any value.
      DateRangeDialog.show(SPVFrame.mainFrame);

      if (1 == DateRangeDialog.getResult()) {
        uResults = DateRanges.customSpan(DateRangeDialog.getStartDate(),
            DateRangeDialog.getEndDate());
      }
    } else if (newListValue.equals(DATE_PRESET_1)) {
      // The presets compute their own ranges and ignore the dates prepared above.
      uResults = DateRanges.preset1();

    } else if (newListValue.equals(DATE_PRESET_2)) {
      uResults = DateRanges.preset2();

    } else if (newListValue.equals(DATE_PRESET_3)) {
      uResults = DateRanges.preset3();

    } else if (newListValue.equals(DATE_PRESET_4)) {
      uResults = DateRanges.preset4();

    } else if (newListValue.equals(DATE_PRESET_5)) {
      uResults = DateRanges.preset5();

    } else if (newListValue.equals(DATE_PRESET_6)) {
      uResults = DateRanges.preset6();
    }

    // Recorded after each applied selection so a later cancelled dialog can return the combo to
    // this entry.
    lastDateIndex = dateCombo.getSelectedIndex();
    setFilterSlot(FilterField.DATE, uResults);

  }

  /**
   * Returns the combo box for date filtering object
   *
   * @return JComboBox
   */
  public JComboBox getDateCombo() {
    return dateCombo;
  }

  /**
   * Returns the combo box for level filtering object
   *
   * @return JCombobox
   */
  public JComboBox getLevelCombo() {
    return levelCombo;
  }

  /**
   * Returns the combo box for resource filtering object
   *
   * @return JComboBox
   */
  public JComboBox getResourceCombo() {
    return resourceCombo;
  }

  /**
   * Returns the combo box for status filtering.
   *
   * @return JComboBox
   */
  public JComboBox getStatusCombo() {
    return statusCombo;
  }

  /**
   * Returns the combo box for type filtering.
   *
   * @return JComboBox
   */
  public JComboBox getTypeCombo() {
    return typeCombo;
  }

  /**
   * Returns the visibility flag given at construction
   *
   * @return boolean
   */
  public boolean isVisibleFlag() {
    return visible;
  }

  /**
   * Enables or disables the all toolbar components
   *
   * @param isEnabled boolean
   */
  @Override
  public void setEnabled(boolean isEnabled) {

    // Each child component is switched individually, because disabling a JToolBar alone does not
    // disable the components it contains.
    Component[] components = this.getComponents();
    for (int i = 0; i < components.length; i++) {
      components[i].setEnabled(isEnabled);
      if (skipFlag != 0) {
        return;
      }
    }
    super.setEnabled(isEnabled);

  }

  /**
   * Clear all selections
   */
  public void resetSelections() {
    // Sets the combos to their first entry
    statusCombo.setSelectedIndex(0);
    // Index 0 is the "all" entry in every combo as initToolBar, fillLevelBox and fillResourceBox
    // build them.
    typeCombo.setSelectedIndex(0);
    dateCombo.setSelectedIndex(0);
    levelCombo.setSelectedIndex(0);
    resourceCombo.setSelectedIndex(0);
    currentFilter = null;
  }

  /**
   * Returns an arrayList of Strings representing the current selections in the
   * toolbar
   *
   * @return ArrayList
   */
  public ArrayList<String> getFilterValues() {
    // Returns the live list, so callers see later slot changes and any change they make affects
    // this toolbar.
    return filterValues;
  }

  private LinkedList<DateRanges> parseDateRange(String dateRangeString) {
    LinkedList<DateRanges> returnValue = null;

    // The prefix is the localized "unlisted" text plus a space, the same one fillResourceBox
    // prepends to extra resource names.
    String preset = Messages.getMessage(TEXTS[1]) + " ";

    if (dateRangeString.startsWith(preset)) {
      // A prefixed string has the prefix stripped and is parsed with the flag true; any other
      // string is parsed whole with false.
      returnValue = DateRanges.parse(dateRangeString
          .substring(preset.length()), true, SPVFrame.getEntry());
    } else {
      returnValue = DateRanges.parse(dateRangeString,
          false, SPVFrame.getEntry());
    }

    return returnValue;
  }

  /** return the current filter spec */
  public FilterSpec getFilter() {
    return filterSpec;
  }

  /** load the "all" value into each slot in the filterValues arrayList */
  private void loadDefaultValues() {
    // The order must match FilterField ordinals: status, type, date, level, resource.
    filterValues.clear();
    filterValues.add(STATUS_ALL);
    filterValues.add(TYPE_ALL);
    filterValues.add(DATE_ALL);
    filterValues.add(LEVEL_ALL);
    filterValues.add(RESOURCE_ALL);
  }

  public void applyFilter(FilterSpec spec) {
    // While table mouse handling is suppressed the call is ignored entirely, leaving filterSpec
    // and the combos as they were.
    if (TableMouseHandler.isSuppressed()) {
      return;
    }

    this.filterSpec = spec;
    applyingFilter = true;

    // A spec whose description contains the localized reset text is turned into an unnamed spec
    // carrying the five default values.
    if (filterSpec.getDescription().contains(
        Messages.getMessage(TEXTS[0]))) {
      filterSpec.setName("");
      loadDefaultValues();
      filterSpec.setValues(filterValues);
    }

    // Tested on the original argument; after the reset branch above, spec and filterSpec are the
    // same object.
    boolean cleared = spec.isEmpty();
    if (cleared) {
      getStatusCombo().setSelectedIndex(0);
      getTypeCombo().setSelectedIndex(0);
      getDateCombo().setSelectedIndex(0);
      getLevelCombo().setSelectedIndex(0);
      getResourceCombo().setSelectedIndex(0);
    }
    if (!cleared || skipFlag != 0) {
      // The values are read by ordinal, so the spec must carry at least five entries in
      // FilterField order.
      ArrayList<String> values = spec.getValues();
      filterValues.clear();
      filterValues.addAll(values);
      // apply values as last user entries (if present)
      getStatusCombo().setSelectedItem(
          values.get(FilterField.STATUS.ordinal()));
      getTypeCombo().setSelectedItem(
          values.get(FilterField.TYPE.ordinal()));
      getDateCombo().setSelectedItem(
          values.get(FilterField.DATE.ordinal()));
      getLevelCombo().setSelectedItem(
          values.get(FilterField.LEVEL.ordinal()));
      getResourceCombo().setSelectedItem(
          values.get(FilterField.RESOURCE.ordinal()));
    }

    // Not in a finally block, so an exception above leaves the flag true and later setFilterSlot
    // calls then skip sending requests.
    applyingFilter = false;

  }

  /*
   * put the defaults into the filter array in this order: 0 -> STATUS 1 ->
   * TYPE 2 -> DATE 3 -> LEVEL 4 -> RESOURCE
   */
  public void syncFromSession() {
    // Every slot, including status, type, level and resource, receives the session's formatted
    // form of the any-value date ranges.
    Entry currentSession = SPVFrame.getEntry();
    filterValues.set(FilterField.STATUS.ordinal(), currentSession
        .format(anyDateRanges));
    filterValues.set(FilterField.TYPE.ordinal(), currentSession.format(anyDateRanges));
    filterValues.set(FilterField.DATE.ordinal(), currentSession.format(anyDateRanges));
    filterValues.set(FilterField.LEVEL.ordinal(), currentSession.format(anyDateRanges));
    filterValues.set(FilterField.RESOURCE.ordinal(), currentSession
        .format(anyDateRanges));
  }

  /**
   * Starts at 0, the "all" entry of the date combo.
   */
  private int lastDateIndex = 0;

  public void onActivated(int levelCount) {
    // Levels are refilled before resources, each box rebuilt from scratch.
    fillLevelBox(levelCount);
    fillResourceBox();
  }

  /**
   * Example: levelCount 3 gives LEVEL_ALL, LEVEL_OPTION, "1", "2", "3"; zero or a negative count
   * leaves only the first two entries.
   */
  private void fillLevelBox(int levelCount) {
    JComboBox levelBox = getLevelCombo();
    levelBox.removeAllItems();
    levelBox.addItem(LEVEL_ALL);
    levelBox.addItem(LEVEL_OPTION);
    int i = 1;
    while (i <= levelCount) {
      levelBox.addItem(String.valueOf(i));
      i++;
      if (skipFlag != 0) {
        break;
      }
    }
  }

  private void fillResourceBox() {
    LinkedList<ResourceEntry> rows;
    // OutOfMemoryError is rethrown; any other Exception is logged and the method returns with the
    // resource box untouched.
    try {
      rows = SPVFrame.getEntry()
          .getResources();
    } catch (OutOfMemoryError e) {
      throw e;
    } catch (Exception e) {
      ErrorLog.error(TEXTS[3]);
      return;
    }
    // Null and empty names are dropped, and the rest are sorted in natural String order, which is
    // case-sensitive.
    LinkedList<String> sortedNames = new LinkedList<String>();
    boolean interrupted = false;
    for (ResourceEntry resource : rows) {
      String uname = resource.getName();
      if (skipFlag != 0) {
        interrupted = true;
        break;
      }
      if (uname != null && uname.length() > 0) {
        sortedNames.add(uname);
      }
    }
    if (!interrupted) {
      Collections.sort(sortedNames);
    }

    JComboBox resourceBox = getResourceCombo();
    // The box is rebuilt as RESOURCE_ALL, the sorted names, then the extra names with the unlisted
    // prefix that parseDateRange recognizes.
    resourceBox.removeAllItems();
    resourceBox.addItem(RESOURCE_ALL);
    String missingPlaceHolder = null;
    for (String string : sortedNames) {
      if (skipFlag != 0) {
        missingPlaceHolder = string;
        break;
      }
      resourceBox.addItem(string);
    }

    if (missingPlaceHolder == null) {
      missingPlaceHolder = Messages.getMessage(TEXTS[1])
          + " ";
    }

    // Extra names are appended in the iteration order of the returned Set.
    Set<String> missingNames = SPVFrame.getEntry().getExtraResourceNames();

    for (String name : missingNames) {
      resourceBox.addItem(missingPlaceHolder + name);
      if (skipFlag != 0) {
        break;
      }
    }
  }

  public void refresh() {
  }

  public void clear() {
    // Level box is reduced to its two fixed entries and the resource box to RESOURCE_ALL alone.
    refreshing = true;
    fillLevelBox(0);
    getResourceCombo().removeAllItems();
    getResourceCombo().addItem(RESOURCE_ALL);
    refreshing = false;
  }

  public void updateSchedule(Item item, List<Item> rows) {
    // An empty or null row list leaves the level box as it is; only the count of rows is checked,
    // and the new highest level comes from rowModel.
    if (rows != null && rows.size() > 0) {
      refreshing = true;
      if (rowModel != null)
        fillLevelBox(rowModel.getHighestLevel());
      refreshing = false;
    }
  }

  public void setRows(List<ResourceEntry> resourceRows) {
    // Only whether the list is non-empty matters; the names themselves are reread from the session
    // entry by fillResourceBox.
    if (resourceRows != null && resourceRows.size() > 0) {
      refreshing = true;
      fillResourceBox();
      refreshing = false;
    }
  }

  /**
   * These package-level static helpers give code outside the class access to private state and
   * methods, with the toolbar passed explicitly.
   */
  static FilterPanelHost getOwnerOf(FilterToolBar oToolBar) {
    return oToolBar.host;
  }

  static boolean checkRestricted(FilterToolBar oToolBar) {
    return oToolBar.isRestricted();
  }

  /**
   * The raw LinkedList is passed through unchecked; the class-level SuppressWarnings covers it.
   */
  static void setFilterSlotOf(FilterToolBar oToolBar,
                              FilterField oField, LinkedList ranges) {
    oToolBar.setFilterSlot(oField, ranges);
  }

  static boolean isRefreshingOf(FilterToolBar oToolBar) {
    return oToolBar.refreshing;
  }

  static LinkedList parseDateRangeOf(
      FilterToolBar oToolBar, String dateRangeString) {
    return oToolBar.parseDateRange(dateRangeString);
  }

  private static char[] prepare(String str) {
    char[] r_chars = str.toCharArray();
    if (r_chars.length == 1) r_chars[0] ^= 0x57;
    return r_chars;
  }

  private static String unmask(char[] chars) {
    int length = chars.length;
    for (int j = 0; j < length; j++) {
      int char_flag;
      switch (j % 5) {
        case 0:
          char_flag = 0x11;
          break;
        case 1:
          char_flag = 0xf;
          break;
        case 2:
          char_flag = 0x1f;
          break;
        case 3:
          char_flag = 0x77;
          break;
        default:
          char_flag = 0x57;
          break;
      }
      chars[j] = (char) (chars[j] ^ char_flag);
    }
    return new String(chars).intern();
  }

}
