/*
 * Holds the styling, listeners, allowed date range, scheme data and selection state that a
 * calendar view shares with its painters. The constructor reads every styled attribute once,
 * clamps the min and max dates to 1900–2099, and then builds the week bar and both painters by
 * reflection, giving each painter this delegate. selectMode picks the behaviour: 0 and 1 keep one
 * selectedDate, 2 keeps rangeStart and rangeEnd, and 3 keeps multiSelectMap. updateSelection
 * changes that state, and notifyDateClick and notifyDateSelected pass events to the listener that
 * matches the mode. Subclasses supply onUpdate and applySelectedScheme, which the setters call
 * after they change state.
 */
package com.dalveren.sc.ui.calendar;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import calendarcore.CalendarConstants;
import calendar.CalendarDate;
import calendarcore.CalendarStyleable;
import calendarcore.DefaultMonthWeekPainter;
import calendarcore.DefaultYearViewPainter;
import calendar.WeekBar;
import calendarcore.YearViewPainter;

public abstract class CalendarViewDelegate implements CalendarView.Delegate {
    public boolean initialized;
    public CalendarView calendarView;
    public Context context;
    /**
     * Parses the MIN_DATE and MAX_DATE attribute strings; Locale.US keeps the digit parsing fixed
     * whatever the device locale is.
     */
    public final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    // 日期变化监听
    public CalendarView.DateClickListener dateClickListener;
    public CalendarView.InterceptListener interceptListener;
    public CalendarView.DisabledChecker disabledChecker;
    public CalendarView.SelectListener selectListener;
    public CalendarView.CalendarClickListener calendarClickListener;
    public CalendarView.CalendarGestureListener calendarGestureListener;
    public CalendarView.MonthChangeListener monthChangeListener;
    public CalendarView.CalendarSchemeListener calendarSchemeListener;
    public CalendarView.YearChangeListener yearChangeListener;
    public CalendarView.RangeListener rangeListener;
    public CalendarView.MultiSelectListener multiSelectListener;

    // 属性信息
    public WeekBar weekBar;
    public MonthWeekPainter monthWeekPainter;
    public YearViewPainter yearViewPainter;
    public int weekStart;
    public int yearViewMode;
    public int selectMode;
    public boolean showLunar;
    /**
     * Default bounds; setRange replaces them only when the new pair is valid and ordered,
     * otherwise these values stay.
     */
    public CalendarDate minDate = new CalendarDate(1900, 1, 1);
    public CalendarDate maxDate = new CalendarDate(2099, 12, 31);
    /**
     * -1 means there is no lower limit on a range's length in days; setMinMaxRange turns any value
     * of zero or less into -1.
     */
    public int minRange = -1;
    public int maxRange = -1;

    /**
     * Keyed by CalendarDate.toString(); applyScheme looks up each displayed date with that same
     * key, so both sides must build keys the same way.
     */
    public final Map<String, CalendarDate> schemeMap = new HashMap<>();
    /**
     * Number of months from minDate's month to today's month, computed in setRange.
     */
    public int monthOffset;
    /**
     * Dates picked in mode 3, keyed like schemeMap; updateSelection adds or removes a key, and
     * maxMultiSelect caps its size.
     */
    public final Map<String, CalendarDate> multiSelectMap = new HashMap<>();

    // 属性
    public int maxMultiSelect;
    public int selectedTextColor;
    public int weekendTextColor;
    /**
     * This class sets it only in the constructor, from the clock at that moment.
     */
    public CalendarDate today;
    public int textColor;
    public int textSize;
    public int itemHeight;
    public int weekBarHeight;
    public int textOffset;
    public String emptyText;
    public int itemWidth;
    public int monthPaddingLeft;
    public int monthPaddingRight;
    public int monthPaddingTop;
    public int monthPaddingBottom;
    public int selectedRadius;
    public int weekTextSize;
    public int disabledColor;
    public int weekTextColor;
    public int monthTextColor;
    public int selectedBackgroundColor;
    public int weekendColor;
    public int inactiveTextColor;
    public int holidayColor;
    public int todayColor;
    public int weekBarColor;
    public int yearTextColor;
    public int schemeTextColor;
    public int lunarSelectedColor;
    public int weekBarBgColor;

    public int monthViewHeight;
    public int monthViewPadding;
    public int weekLunarSize;
    public int schemeMarkSize;
    public int schemeDotSize;
    public int dayTextSize;
    public int lunarTextSize;
    public int schemeTextSize;

    // 日历显示
    public int dayTextColorNormal;
    public int dayTextColor;
    public int monthTextColorAlt;
    public int selectedLunarTextColor;
    public int lunarTextColorNormal;
    public int weekBarTextSize;

    // 选中模式
    public CalendarDate selectedDate;
    public CalendarDate defaultDate;
    /**
     * Used only by mode 2: rangeStart set with rangeEnd null means the range is half chosen, and
     * both set means it is complete.
     */
    public CalendarDate rangeStart;
    public CalendarDate rangeEnd;

    public CalendarViewDelegate(CalendarView calendarView, Context context, @Nullable AttributeSet attrs) {
        CalendarUtils.checkNotNull(context);

        this.calendarView = calendarView;
        this.context = context;

        // Reads the attributes into locals before recycle; only the date strings are needed
        // afterwards.
        TypedArray a = context.obtainStyledAttributes(attrs, CalendarStyleable.CALENDAR_VIEW);
        weekStart = a.getInt(CalendarStyleable.WEEK_START, 1);
        yearViewMode = a.getInt(CalendarStyleable.YEAR_VIEW_MODE, 0);
        // setSelectMode returns early when the value equals the field's current value, which is 0
        // at this point, so an attribute value of 0 changes nothing here.
        int selectMode = a.getInt(CalendarStyleable.SELECT_MODE, 0);
        // Read with getInt, so the value is taken as a raw integer with no unit conversion.
        weekBarHeight = a.getInt(CalendarStyleable.WEEK_BAR_HEIGHT, 0);
        maxMultiSelect = a.getInt(CalendarStyleable.MAX_MULTI_SELECT, Integer.MAX_VALUE);
        setSelectMode(selectMode);
        // setMinMaxRange normalises the pair; for example, min 5 and max 3 make both limits 5.
        int minRange = a.getInt(CalendarStyleable.MIN_RANGE, -1);
        int maxRange = a.getInt(CalendarStyleable.MAX_RANGE, -1);
        setMinMaxRange(minRange, maxRange);

        showLunar = a.getBoolean(CalendarStyleable.SHOW_LUNAR, false);

        selectedTextColor = a.getColor(CalendarStyleable.SELECTED_TEXT_COLOR, 0xFFFFFFFF);
        weekendTextColor = a.getColor(CalendarStyleable.WEEKEND_TEXT_COLOR, 0x0);
        textColor = a.getColor(CalendarStyleable.TEXT_COLOR, 0xFF333333);
        textSize = a.getDimensionPixelSize(CalendarStyleable.TEXT_SIZE, CalendarUtils.dipToPx(context, 12));
        // Read with getDimension and cast to int, so any fractional pixel value is truncated.
        itemHeight = (int) a.getDimension(CalendarStyleable.ITEM_HEIGHT, CalendarUtils.dipToPx(context, 40));
        textOffset = (int) a.getDimension(CalendarStyleable.TEXT_OFFSET, 0);
        emptyText = a.getString(CalendarStyleable.EMPTY_TEXT);
        // Falls back to "-" when the attribute is missing or empty; applyScheme passes this text
        // to mergeScheme.
        if (TextUtils.isEmpty(emptyText)) {
            emptyText = "-";
        }
        itemWidth = a.getDimensionPixelSize(CalendarStyleable.ITEM_WIDTH, CalendarUtils.dipToPx(context, 56));
        monthPaddingLeft = a.getDimensionPixelSize(CalendarStyleable.MONTH_PADDING_LEFT, 0);
        monthPaddingRight = a.getDimensionPixelSize(CalendarStyleable.MONTH_PADDING_RIGHT, 0);
        monthPaddingTop = a.getDimensionPixelSize(CalendarStyleable.MONTH_PADDING_TOP, 0);
        monthPaddingBottom = a.getDimensionPixelSize(CalendarStyleable.MONTH_PADDING_BOTTOM, 0);
        selectedRadius = a.getDimensionPixelSize(CalendarStyleable.SELECTED_RADIUS, CalendarUtils.dipToPx(context, 16));
        weekTextSize = a.getDimensionPixelSize(CalendarStyleable.WEEK_TEXT_SIZE, CalendarUtils.dipToPx(context, 10));
        disabledColor = a.getColor(CalendarStyleable.DISABLED_COLOR, 0x50CFCFCF);
        weekTextColor = a.getColor(CalendarStyleable.WEEK_TEXT_COLOR, 0xFF111111);
        monthTextColor = a.getColor(CalendarStyleable.MONTH_TEXT_COLOR, 0xFF111111);
        selectedBackgroundColor = a.getColor(CalendarStyleable.SELECTED_BACKGROUND_COLOR, 0xFFFFFFFF);
        weekendColor = a.getColor(CalendarStyleable.WEEKEND_COLOR, 0xFFE1E1E1);
        inactiveTextColor = a.getColor(CalendarStyleable.INACTIVE_TEXT_COLOR, 0x50CFCFCF);
        holidayColor = a.getColor(CalendarStyleable.HOLIDAY_COLOR, 0xFFFF0000);
        todayColor = a.getColor(CalendarStyleable.TODAY_COLOR, 0xFFFF0000);
        weekBarColor = a.getColor(CalendarStyleable.WEEK_BAR_COLOR, 0xFF111111);
        yearTextColor = a.getColor(CalendarStyleable.YEAR_TEXT_COLOR, 0xFFE1E1E1);
        schemeTextColor = a.getColor(CalendarStyleable.SCHEME_TEXT_COLOR, 0xFFE1E1E1);
        lunarSelectedColor = a.getColor(CalendarStyleable.LUNAR_SELECTED_COLOR, 0xFFE1E1E1);
        weekBarBgColor = a.getColor(CalendarStyleable.WEEK_BAR_BG_COLOR, 0xFFFFFFFF);
        monthViewHeight = a.getDimensionPixelSize(CalendarStyleable.MONTH_VIEW_HEIGHT, CalendarUtils.dipToPx(context, 32));
        monthViewPadding = a.getDimensionPixelSize(CalendarStyleable.MONTH_VIEW_PADDING, CalendarUtils.dipToPx(context, 0));
        weekLunarSize = a.getDimensionPixelSize(CalendarStyleable.WEEK_LUNAR_SIZE, CalendarUtils.dipToPx(context, 6));
        schemeMarkSize = a.getDimensionPixelSize(CalendarStyleable.SCHEME_MARK_SIZE, CalendarUtils.dipToPx(context, 4));
        schemeDotSize = a.getDimensionPixelSize(CalendarStyleable.SCHEME_DOT_SIZE, CalendarUtils.dipToPx(context, 4));
        dayTextSize = a.getDimensionPixelSize(CalendarStyleable.DAY_TEXT_SIZE, CalendarUtils.spToPx(context, 18));
        lunarTextSize = a.getDimensionPixelSize(CalendarStyleable.LUNAR_TEXT_SIZE, CalendarUtils.spToPx(context, 8));
        schemeTextSize = a.getDimensionPixelSize(CalendarStyleable.SCHEME_TEXT_SIZE, CalendarUtils.spToPx(context, 7));

        dayTextColorNormal = a.getColor(CalendarStyleable.DAY_TEXT_COLOR_NORMAL, 0xFF111111);
        dayTextColor = a.getColor(CalendarStyleable.DAY_TEXT_COLOR, 0xFF333333);
        monthTextColorAlt = a.getColor(CalendarStyleable.MONTH_TEXT_COLOR_ALT, 0xFF333333);
        // These defaults come from fields read above (holidayColor, inactiveTextColor,
        // weekTextSize), so these lines must stay after those reads.
        selectedLunarTextColor = a.getColor(CalendarStyleable.SELECTED_LUNAR_TEXT_COLOR, getHolidayColor());
        lunarTextColorNormal = a.getColor(CalendarStyleable.LUNAR_TEXT_COLOR_NORMAL, getInactiveTextColor());
        weekBarTextSize = a.getDimensionPixelSize(CalendarStyleable.WEEK_BAR_TEXT_SIZE, weekTextSize);

        String minYMD = a.getString(CalendarStyleable.MIN_DATE);
        String maxYMD = a.getString(CalendarStyleable.MAX_DATE);

        //这里释放
        a.recycle();

        today = new CalendarDate(Calendar.getInstance());
        today.setupCalendar();

        // One Calendar serves both bounds; when parsing fails, set() changes only year, month and
        // day, and keeps the time of day from getInstance().
        Calendar calendar = Calendar.getInstance();
        boolean valid = parseDateToCalendar(minYMD, calendar);
        if (!valid) {
            // Calendar months start at 0, so month 0 here is January, while CalendarDate's own
            // constructor takes 1 for January.
            calendar.set(1900, 0, 1);
        }
        CalendarDate minDate = new CalendarDate(calendar);

        valid = parseDateToCalendar(maxYMD, calendar);
        if (!valid) {
            // Month 11 is December, matching the 2099-12-31 default.
            calendar.set(2099, 11, 31);
        }
        CalendarDate maxDate = new CalendarDate(calendar);
        // Years outside 1900–2099 are replaced by the default bound; if min still ends up after
        // max, setRange logs a warning and keeps the field defaults.
        setRange(minDate.getYear() < 1900 ? new CalendarDate(1900, 1, 1) : minDate,
                maxDate.getYear() > 2099 ? new CalendarDate(2099, 12, 31) : maxDate);

        // Runs last, so the painters are created only after every attribute above has been read.
        initPainters(context, attrs);
    }


    /**
     * Refreshes scheme data on selectedDate only; applyScheme ignores a null date.
     */
    public final void onSchemeChanged() {
        applyScheme(selectedDate);
    }

    public abstract void applySelectedScheme();

    public abstract void onUpdate();

    public boolean isLazyLoad() {
        return false;
    }

    /**
     * Returns a new list sorted by CalendarDate's natural order, so callers can change it without
     * touching multiSelectMap; it is empty when nothing is picked.
     */
    @Override
    public List<CalendarDate> getSelectedDates() {
        List<CalendarDate> calendars = new ArrayList<>();
        if (multiSelectMap.size() == 0) {
            return calendars;
        }

        calendars.addAll(multiSelectMap.values());

        Collections.sort(calendars);
        return calendars;
    }

    @Override
    public void setMonthWeekPainter(MonthWeekPainter monthWeekPainter) {
        if (monthWeekPainter == null) {
            return;
        }

        this.monthWeekPainter = monthWeekPainter;
        this.monthWeekPainter.setDelegate(this);

        onUpdate();
    }

    @Override
    public void selectDate(CalendarDate calendarDate) {
        // 仅范围选择模式
        if (selectMode != 2) {
            return;
        }
        if (calendarDate == null) {
            return;
        }

        // 是否在范围
        if (!isInRange(calendarDate)) {
            // The true flag is passed for dates outside minDate..maxDate.
            if (rangeListener != null) {
                rangeListener.onOutOfRange(calendarDate, true);
            }
            return;
        }

        // 手动选择
        if (isDisabled(calendarDate)) {
            // isDisabled returned true, which can only happen when disabledChecker is non-null, so
            // this call cannot meet a null checker.
            disabledChecker.onDisabledSelected(calendarDate, false);
            return;
        }
        rangeEnd = null;
        rangeStart = calendarDate;
        scrollToCalendar(calendarDate.getYear(), calendarDate.getMonth(), calendarDate.getDay(), false, true);
    }

    @Override
    public final List<CalendarDate> getRangeDates() {
        List<CalendarDate> days = new ArrayList<>();
        if (selectMode != 2) {
            return days;
        }
        if (rangeStart == null || rangeEnd == null) {
            return days;
        }

        Calendar start = rangeStart.newCalendar();
        long startTimeMillis = start.getTimeInMillis();

        // CalendarDate months start at 1, hence the -1; reusing the same Calendar keeps the
        // time-of-day fields equal at both ends, so the millisecond comparison steps in whole
        // days.
        start.set(rangeEnd.getYear(), rangeEnd.getMonth() - 1, rangeEnd.getDay());
        long endTimeMillis = start.getTimeInMillis();
        while (startTimeMillis <= endTimeMillis) {
            start.setTimeInMillis(startTimeMillis);
            CalendarDate day = new CalendarDate(start);
            // disabled 设定为不可选择
            if (!isDisabled(day)) {
                day.setupCalendar();
                applyScheme(day);
                days.add(day);
            }
            // Adding a day, rather than adding a fixed number of milliseconds, carries the loop
            // across month and year ends.
            start.add(Calendar.DAY_OF_MONTH, 1);
            startTimeMillis = start.getTimeInMillis();
        }

        applySchemes(days);
        return days;
    }


    @Override
    public void setSelectedRange(CalendarDate selectedDate, CalendarDate defaultDate) {
        this.selectedDate = selectedDate;
        this.defaultDate = defaultDate;
        if (selectedDate != null && selectListener != null) {
            selectListener.onDateSelected(selectedDate, false);
        }

        if (this.defaultDate != null) {
            scrollToCalendar(
                    this.defaultDate.getYear(),
                    this.defaultDate.getMonth(),
                    this.defaultDate.getDay(),
                    false, true);
        }

        onUpdate();
    }

    @Override
    public void setSelectListener(CalendarView.SelectListener selectListener) {
        this.selectListener = selectListener;
        if (selectListener == null) {
            return;
        }

        if (selectMode != 0) {
            return;
        }

        if (!isInRange(selectedDate)) {
            return;
        }

        onSchemeChanged();
    }

    public int getWeekStart() {
        return weekStart;
    }

    @Override
    public void setWeekStart(int weekStart) {
        if (weekStart == this.weekStart) {
            return;
        }

        if (!CalendarUtils.isValidWeekStart(weekStart)) {
            return;
        }

        this.weekStart = weekStart;
    }

    @Override
    public void setCalendarClickListener(CalendarView.CalendarClickListener calendarClickListener) {
        this.calendarClickListener = calendarClickListener;
    }

    @Override
    public void setCalendarGestureListener(CalendarView.CalendarGestureListener calendarGestureListener) {
        this.calendarGestureListener = calendarGestureListener;
    }

    /**
     * 是否选中
     *
     * @param calendarDate CalendarDate
     * @return boolean
     */
    public boolean isDateSelectable(CalendarDate calendarDate) {
        switch (selectMode) {
            case 2: {
                if (isDisabled(calendarDate)) {
                    return false;
                }
                if (rangeStart == null) {
                    return false;
                }
                if (rangeEnd == null) {
                    return calendarDate.compareTo(rangeStart) == 0;
                }
                return calendarDate.compareTo(rangeStart) >= 0
                        && calendarDate.compareTo(rangeEnd) <= 0;
            }
            case 0:
            case 1: {
                return calendarDate.equals(selectedDate);
            }
            case 3: {
                if (isDisabled(calendarDate)) {
                    return false;
                }

                return multiSelectMap.containsKey(calendarDate.toString());
            }
            default:
                return false;
        }
    }

    @Override
    public CalendarDate getToday() {
        return today;
    }

    @Override
    public CalendarDate getDefaultDate() {
        return defaultDate;
    }

    @Override
    public CalendarDate getSelectedDate() {
        return selectedDate;
    }

    @Override
    public CalendarDate getMinDate() {
        return minDate;
    }

    @Override
    public CalendarDate getMaxDate() {
        return maxDate;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    @Override
    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public int getTextOffset() {
        return textOffset;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getItemHeight() {
        return itemHeight;
    }

    public int getWeekBarHeight() {
        return weekBarHeight;
    }

    @Override
    public void setWeekBarHeight(int weekBarHeight) {
        this.weekBarHeight = weekBarHeight;
    }

    public int getWeekendTextColor() {
        return weekendTextColor;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public String getEmptyText() {
        return emptyText;
    }

    public int getMaxMonth() {
        return maxDate.getMonth();
    }

    public int getMinDay() {
        return minDate.getDay();
    }

    public int getMinMonth() {
        return minDate.getMonth();
    }

    public int getMinYear() {
        return minDate.getYear();
    }

    public int getMaxDay() {
        return maxDate.getDay();
    }

    public int getMaxYear() {
        return maxDate.getYear();
    }

    @Override
    public int getMinRange() {
        return minRange;
    }

    @Override
    public int getMaxRange() {
        return maxRange;
    }

    public int getMonthPaddingLeft() {
        return monthPaddingLeft;
    }

    public int getMonthPaddingRight() {
        return monthPaddingRight;
    }

    public int getMonthPaddingTop() {
        return monthPaddingTop;
    }

    public int getMonthPaddingBottom() {
        return monthPaddingBottom;
    }

    public int getYearViewMode() {
        return yearViewMode;
    }

    @Override
    public void setYearViewMode(int yearViewMode) {
        if (this.yearViewMode == yearViewMode) {
            return;
        }
        if (yearViewMode != 0 && yearViewMode != 1 && yearViewMode != 2) {
            return;
        }
        this.yearViewMode = yearViewMode;
    }

    public int getWeekTextSize() {
        return weekTextSize;
    }

    public int getWeekTextColor() {
        return weekTextColor;
    }

    public int getMonthTextColor() {
        return monthTextColor;
    }

    public int getSelectedBackgroundColor() {
        return selectedBackgroundColor;
    }

    public int getWeekendColor() {
        return weekendColor;
    }

    public int getInactiveTextColor() {
        return inactiveTextColor;
    }

    public int getHolidayColor() {
        return holidayColor;
    }

    public int getTodayColor() {
        return todayColor;
    }

    public int getWeekBarColor() {
        return weekBarColor;
    }

    public int getYearTextColor() {
        return yearTextColor;
    }

    public int getSchemeTextColor() {
        return schemeTextColor;
    }

    public int getLunarSelectedColor() {
        return lunarSelectedColor;
    }

    public int getWeekBarBgColor() {
        return weekBarBgColor;
    }

    public int getMonthViewHeight() {
        return monthViewHeight;
    }

    public int getMonthViewPadding() {
        return monthViewPadding;
    }

    public int getWeekLunarSize() {
        return weekLunarSize;
    }

    public int getSchemeDotSize() {
        return schemeDotSize;
    }

    public int getSchemeMarkSize() {
        return schemeMarkSize;
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public int getSelectMode() {
        return selectMode;
    }

    @Override
    public boolean isShowLunar() {
        return showLunar;
    }

    public MonthWeekPainter getMonthWeekPainter() {
        return monthWeekPainter;
    }

    public int getDisabledColor() {
        return disabledColor;
    }

    public int getDayTextColorNormal() {
        return dayTextColorNormal;
    }

    public int getSelectedLunarTextColor() {
        return selectedLunarTextColor;
    }

    public int getLunarTextColorNormal() {
        return lunarTextColorNormal;
    }

    public int getDayTextColor() {
        return dayTextColor;
    }

    public int getMonthTextColorAlt() {
        return monthTextColorAlt;
    }

    public int getDayTextSize() {
        return dayTextSize;
    }

    public int getSchemeTextSize() {
        return schemeTextSize;
    }

    public int getLunarTextSize() {
        return lunarTextSize;
    }

    public int getWeekBarTextSize() {
        return weekBarTextSize;
    }

    // yearView

    public YearViewPainter getYearViewPainter() {
        return yearViewPainter;
    }

    /**
     * 设置年视图绘制
     *
     * @param painter 年视图绘制
     */
    @Override
    public void setYearViewPainter(YearViewPainter painter) {
        if (painter == null) {
            return;
        }
        yearViewPainter = painter;
        yearViewPainter.setDelegate(this);

        onUpdate();
    }

    public final void applySchemes(List<CalendarDate> dates) {
        // Nothing happens when no schemes are registered, so dates keep whatever scheme data they
        // already carry.
        if (schemeMap.size() == 0) {
            return;
        }
        if (dates == null) {
            return;
        }
        for (CalendarDate date : dates) {
            applyScheme(date);
        }
    }

    public final void applyScheme(CalendarDate date) {
        if (date == null) {
            return;
        }
        // A date with no entry has its scheme cleared, so dates removed from schemeMap lose their
        // markings the next time this runs.
        CalendarDate innerDate = schemeMap.get(date.toString());
        if (innerDate != null) {
            date.mergeScheme(innerDate, getEmptyText());
        } else {
            date.clearScheme();
        }
    }

    public void addSchemes(Map<String, CalendarDate> schemeDates) {
        // Null or empty input returns at once; through setSchemes this means schemeMap is emptied
        // but neither refresh hook runs.
        if (schemeDates == null || schemeDates.size() == 0) {
            return;
        }
        schemeMap.putAll(schemeDates);
        onSchemeChanged();
        applySelectedScheme();
    }

    @Override
    public void setSchemes(Map<String, CalendarDate> schemeDates) {
        // Replaces rather than merges: clears first, then adds through the same path as
        // addSchemes.
        schemeMap.clear();
        addSchemes(schemeDates);
    }

    @Override
    public void setInterceptListener(CalendarView.InterceptListener listener) {
        interceptListener = listener;
    }

    @Override
    public void setDisabledChecker(CalendarView.DisabledChecker checker) {
        // A null checker always clears the field. In mode 0 a non-null checker is not stored, and
        // any previously stored checker remains.
        if (checker == null) {
            disabledChecker = null;
        }

        if (checker == null || selectMode == 0) {
            return;
        }

        disabledChecker = checker;
        // A selectedDate that the new checker reports as disabled is replaced by a CalendarDate
        // built from zeros.
        if (disabledChecker.isDateDisabled(selectedDate)) {
            selectedDate = new CalendarDate(0, 0, 0);
        }
    }

    @Override
    public void setCalendarSchemeListener(CalendarView.CalendarSchemeListener listener) {
        calendarSchemeListener = listener;
    }

    @Override
    public void setMonthChangeListener(CalendarView.MonthChangeListener listener) {
        monthChangeListener = listener;
    }

    @Override
    public void setYearChangeListener(CalendarView.YearChangeListener listener) {
        yearChangeListener = listener;
    }

    @Override
    public void setMultiSelectListener(CalendarView.MultiSelectListener listener) {
        multiSelectListener = listener;
    }

    @Override
    public void setRange(CalendarDate min, CalendarDate max) {
        // Both bounds must be valid and min must not be after max; if not, the current bounds stay
        // and only a warning is logged.
        if (min.isValid() && max.isValid() && min.compareTo(max) <= 0) {
            minDate = min;
            minDate.setupCalendar();

            maxDate = max;
            maxDate.setupCalendar();

            // Example: minDate in January of year Y and today in March of year Y+1 give 12 + 3 - 1
            // = 14.
            monthOffset = (today.getYear() - minDate.getYear()) * 12 + today.getMonth() - minDate.getMonth();
            return;
        }

        Log.w("CalendarViewDelegate", "setRange get wrong date min=" + min + ", max=" + max);
    }

    @Override
    public void setRangeListener(CalendarView.RangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    @Override
    public int getMaxMultiSelect() {
        return maxMultiSelect;
    }

    @Override
    public void setMaxMultiSelect(int maxMultiSelect) {
        this.maxMultiSelect = maxMultiSelect;
    }

    public final void initPainters(Context context, @Nullable AttributeSet attrs) {
        // Reads the optional class names of a custom week bar, month/week painter and year painter
        // from the same attribute set as the constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, CalendarStyleable.CALENDAR_VIEW);
        String weekBarPath = a.getString(CalendarStyleable.WEEK_BAR_CLASS);
        String monthWeekPath = a.getString(CalendarStyleable.MONTH_WEEK_CLASS);
        String yearViewPath = a.getString(CalendarStyleable.YEAR_VIEW_CLASS);
        a.recycle();

        try {
            // Any failure (class not found, no public (Context) constructor, or a class of the
            // wrong type, which fails with ClassCastException on assignment) falls back to the
            // default class.
            Class<? extends WeekBar> cls = TextUtils.isEmpty(weekBarPath) ? WeekBar.class :
                    (Class<? extends WeekBar>) Class.forName(weekBarPath);
            Constructor<? extends WeekBar> constructor = cls.getConstructor(Context.class);
            weekBar = constructor.newInstance(context);
        } catch (Exception e) {
            Log.w("CalendarViewDelegate", "init mWeekBar error: ", e);
            weekBar = new WeekBar(context);
        }

        try {
            Class<? extends MonthWeekPainter> cls = TextUtils.isEmpty(monthWeekPath)
                    ? DefaultMonthWeekPainter.class
                    : (Class<? extends MonthWeekPainter>) Class.forName(monthWeekPath);
            Constructor<? extends MonthWeekPainter> constructor = cls.getConstructor(Context.class);
            constructor.setAccessible(true);
            monthWeekPainter = constructor.newInstance(context);
        } catch (Exception e) {
            Log.w("CalendarViewDelegate", "init mMonthWeekPainter error: ", e);
            monthWeekPainter = new DefaultMonthWeekPainter(context);
        }
        // Only the two painters receive this delegate; the week bar is created but not bound here.
        monthWeekPainter.setDelegate(this);

        try {
            Class<? extends YearViewPainter> cls = TextUtils.isEmpty(yearViewPath) ?
                    DefaultYearViewPainter.class :
                    (Class<? extends YearViewPainter>) Class.forName(yearViewPath);
            Constructor<? extends YearViewPainter> constructor = cls.getConstructor(Context.class);
            constructor.setAccessible(true);
            yearViewPainter = constructor.newInstance(context);
        } catch (Exception e) {
            Log.w("CalendarViewDelegate", "init mYearViewPainter error: ", e);
            yearViewPainter = new DefaultYearViewPainter(context);
        }
        yearViewPainter.setDelegate(this);
    }

    public void notifyDateClick(CalendarDate date) {
        // Cases 0 and 1 share the single-select listener; modes without a case send no event.
        switch (selectMode) {
            case 1:
            case 0: {
                if (selectListener != null) {
                    selectListener.onDateClick(date);
                }
            }
            break;
            case 2: {
                if (rangeListener != null) {
                    rangeListener.onDateClick(date);
                }
            }
            break;
            case 3: {
                if (multiSelectListener != null) {
                    multiSelectListener.onDateClick(date);
                }
            }
            break;
        }
    }

    public void notifyDateSelected(CalendarDate date) {
        switch (selectMode) {
            case 1:
            case 0: {
                if (selectListener != null) {
                    selectListener.onDateSelected(date, true);
                }
            }
            break;
            case 2: {
                if (rangeListener != null) {
                    // The flag is true once rangeEnd is set, which marks this date as the end of a
                    // complete range.
                    rangeListener.onRangeSelected(date, rangeEnd != null);
                }
            }
            break;
            case 3: {
                if (multiSelectListener != null) {
                    // Passes the current number of picked dates and the cap, so the listener can
                    // show how much room is left.
                    multiSelectListener.onMultiSelected(date, multiSelectMap.size(), getMaxMultiSelect());
                }
            }
            break;
        }
    }

    public final boolean isInRange(CalendarDate calendarDate) {
        return CalendarUtils.checkRange(calendarDate, this);
    }

    /**
     * Checks run in this order: mode, nulls, disabled start, disabled end, reversed order (returns
     * without a callback), date bounds, then length limits. Only the length checks call
     * onOutOfRange.
     */
    public void selectRange(CalendarDate start, CalendarDate end) {
        if (selectMode != 2) {
            return;
        }
        if (start == null || end == null) {
            return;
        }

        // 手动选择
        if (isDisabled(start)) {
            disabledChecker.onDisabledSelected(start, false);
            return;
        }

        if (isDisabled(end)) {
            disabledChecker.onDisabledSelected(end, false);
            return;
        }

        int differ = end.differ(start);
        if (differ < 0) {
            return;
        }

        if (!isInRange(start) || !isInRange(end)) {
            return;
        }

        // The length counts both ends: differ + 1 days. For example, with minRange 3 and an end
        // one day after the start, the length is 2, so the end is rejected with the true flag.
        if (getMinRange() != -1 && getMinRange() > differ + 1) {
            if (rangeListener != null) {
                rangeListener.onOutOfRange(end, true);
            }
            return;
        } else if (getMaxRange() != -1 && getMaxRange() < differ + 1) {
            if (rangeListener != null) {
                rangeListener.onOutOfRange(end, false);
            }
            return;
        }

        // With no minimum, picking the same day twice leaves a half-chosen range (rangeEnd null)
        // instead of a one-day range; with minRange 1 the code goes on below and sets rangeStart
        // and rangeEnd to the same day.
        if (getMinRange() == -1 && differ == 0) {
            rangeStart = start;
            rangeEnd = null;
            if (rangeListener != null) {
                rangeListener.onRangeSelected(start, false);
            }
            scrollToCalendar(start.getYear(), start.getMonth(), start.getDay(), false, true);
            return;
        }

        rangeStart = start;
        rangeEnd = end;

        // 回调事件
        if (rangeListener != null) {
            rangeListener.onRangeSelected(rangeStart, false);
            rangeListener.onRangeSelected(rangeEnd, true);
        }

        scrollToCalendar(start.getYear(), start.getMonth(), start.getDay(), false, true);
    }

    @Override
    public void onPreviewDate(CalendarDate calendarDate) {
        if (selectMode != 2) {
            return;
        }

        if (rangeStart == null) {
            return;
        }

        selectRange(rangeStart, calendarDate);
    }

    /**
     * Returns false when the tap is rejected (length limit or multi-select cap) so the caller can
     * skip the selected notification; every other case returns true.
     */
    public boolean updateSelection(CalendarDate date) {
        switch (selectMode) {
            case 2: {
                // A tap with no start, or after a range is complete, always starts a new range.
                if (rangeStart == null || rangeEnd != null) {
                    // 首次选择
                    rangeStart = date;
                    rangeEnd = null;
                    return true;
                }
                int dayDiffer = CalendarUtils.daysBetween(date, rangeStart);
                // The minimum-length check applies only when dayDiffer is not negative, while the
                // maximum-length check below applies for any sign.
                if (dayDiffer >= 0 && getMinRange() != -1 && getMinRange() > dayDiffer + 1) {
                    if (rangeListener != null) {
                        rangeListener.onOutOfRange(date, true);
                    }
                    return false;
                }

                if (getMaxRange() != -1 && getMaxRange() < dayDiffer + 1) {
                    if (rangeListener != null) {
                        rangeListener.onOutOfRange(date, false);
                    }
                    return false;
                }
                if (rangeStart != null && rangeEnd == null) {
                    int differ = date.compareTo(rangeStart);
                    // A date before the start, or the same day with no minimum, moves the start
                    // there and keeps the range half chosen; any other date closes the range at
                    // it.
                    if (getMinRange() == -1 && differ <= 0) {
                        rangeStart = date;
                        rangeEnd = null;
                    } else if (differ < 0) {
                        rangeStart = date;
                        rangeEnd = null;
                    } else if (differ == 0 && getMinRange() == 1) {
                        rangeEnd = date;
                    } else {
                        rangeEnd = date;
                    }
                } else {
                    rangeStart = date;
                    rangeEnd = null;
                }
            }
            return true;
            case 3: {
                String key = date.toString();
                // A tap toggles the date: an existing key is removed even at the cap. For example,
                // with maxMultiSelect 3 and three dates picked, a fourth new date is refused, but
                // tapping a picked one frees a slot.
                if (multiSelectMap.containsKey(key)) {
                    multiSelectMap.remove(key);
                } else {
                    if (multiSelectMap.size() >= getMaxMultiSelect()) {
                        if (multiSelectListener != null) {
                            multiSelectListener.onMaxSelectReached(date, getMaxMultiSelect());
                        }
                        return false;
                    }
                    multiSelectMap.put(key, date);
                }
            }
            return true;
        }

        // Modes 0, 1 and any unknown mode accept every tap without changing state here.
        return true;
    }

    /**
     * With no checker set, no date counts as disabled.
     */
    public final boolean isDisabled(CalendarDate calendarDate) {
        return disabledChecker != null && disabledChecker.isDateDisabled(calendarDate);
    }

    /**
     * Returns true and sets calendar only when ymd parses as yyyyMMdd; null, empty or unparsable
     * input returns false and leaves calendar untouched. SimpleDateFormat is lenient by default,
     * so an out-of-range month or day rolls over instead of failing.
     */
    public boolean parseDateToCalendar(String ymd, Calendar calendar) {
        if (ymd == null || ymd.isEmpty()) {
            return false;
        } else {
            try {
                Date date = dateFormat.parse(ymd);
                if (date == null) {
                    return false;
                }

                calendar.setTime(date);
                return true;
            } catch (ParseException e) {
                Log.w("CalendarViewDelegate", "Date: " + ymd + " not in format: yyyyMMdd");
                return false;
            }
        }
    }

    public final void setMinMaxRange(int min, int max) {
        // 最大值小于最小值时，两者都取最小值
        if (min > max && max > 0) {
            minRange = min;
            maxRange = min;
            return;
        }

        if (min <= 0) {
            minRange = -1;
        } else {
            minRange = min;
        }

        if (max <= 0) {
            maxRange = -1;
        } else {
            maxRange = max;
        }
    }

    public void setSelectMode(int selectMode) {
        // Setting the same mode again does not reset the selection or redraw.
        if (this.selectMode == selectMode) {
            return;
        }

        this.selectMode = selectMode;

        // 初始化选择：0 默认，2 范围选择，3 多选
        if (this.selectMode == 0) {
            // 选中回到默认
            selectedDate = defaultDate;
        } else if (this.selectMode == 2) {
            setupRangeMode();
        } else if (this.selectMode == 3) {
            setupMultiMode();
        }

        // Always redraws after a real mode change, because isDateSelectable and both notify
        // methods branch on the new mode.
        onUpdate();
    }
}
