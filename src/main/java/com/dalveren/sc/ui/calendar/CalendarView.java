package com.dalveren.sc.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import calendar.CalendarDate;
import calendarcore.YearViewPainter;

/**
 * The calendar widget: the week bar above a vertical list of months from the min to the max date,
 * each a grid of days (MonthPageView). Style and selection state live in CalendarViewDelegate,
 * configured by the calendar_* attributes (values/calendar_attrs.xml).
 */
public class CalendarView extends LinearLayout {

    /**
     * What the calendar's state holder offers and what it asks the view for.
     */
    public interface Delegate {
        List<CalendarDate> getSelectedDates();

        void setMonthWeekPainter(MonthWeekPainter monthWeekPainter);

        void selectDate(CalendarDate calendarDate);

        List<CalendarDate> getRangeDates();

        void setSelectedRange(CalendarDate selectedDate, CalendarDate defaultDate);

        void setSelectListener(SelectListener selectListener);

        void setWeekStart(int weekStart);

        void setCalendarClickListener(CalendarClickListener calendarClickListener);

        void setCalendarGestureListener(CalendarGestureListener calendarGestureListener);

        CalendarDate getToday();

        CalendarDate getDefaultDate();

        CalendarDate getSelectedDate();

        CalendarDate getMinDate();

        CalendarDate getMaxDate();

        void setItemWidth(int width);

        int getItemHeight();

        void setWeekBarHeight(int weekBarHeight);

        int getMinRange();

        int getMaxRange();

        void setYearViewMode(int yearViewMode);

        boolean isShowLunar();

        void setYearViewPainter(YearViewPainter painter);

        void setSchemes(Map<String, CalendarDate> schemeDates);

        void setInterceptListener(InterceptListener listener);

        void setDisabledChecker(DisabledChecker checker);

        void setCalendarSchemeListener(CalendarSchemeListener listener);

        void setMonthChangeListener(MonthChangeListener listener);

        void setYearChangeListener(YearChangeListener listener);

        void setMultiSelectListener(MultiSelectListener listener);

        void setRange(CalendarDate min, CalendarDate max);

        void setRangeListener(RangeListener rangeListener);

        int getMaxMultiSelect();

        void setMaxMultiSelect(int maxMultiSelect);

        void onPreviewDate(CalendarDate calendarDate);

        /**
         * Brings the month of that day into view.
         */
        void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener);

        /**
         * Entered range mode: no range is picked yet.
         */
        void setupRangeMode();

        /**
         * Entered multi-select mode: no day is picked yet.
         */
        void setupMultiMode();
    }

    public interface DateClickListener {
    }

    public interface InterceptListener {
    }

    /**
     * Decides which days can't be picked and hears of taps on them.
     */
    public interface DisabledChecker {
        boolean isDateDisabled(CalendarDate date);

        void onDisabledSelected(CalendarDate date, boolean isClick);
    }

    /**
     * Single select (modes 0 and 1): a tap outside min/max, and the selected day.
     */
    public interface SelectListener {
        void onDateClick(CalendarDate date);

        void onDateSelected(CalendarDate date, boolean isClick);
    }

    public interface CalendarClickListener {
    }

    public interface CalendarGestureListener {
    }

    public interface MonthChangeListener {
    }

    public interface CalendarSchemeListener {
    }

    public interface YearChangeListener {
    }

    /**
     * Range select (mode 2): a tap outside min/max, each end of the range as it is picked (isEnd
     * for the end), and a range shorter (tooShort) or longer than the min/max range length.
     */
    public interface RangeListener {
        void onDateClick(CalendarDate date);

        void onRangeSelected(CalendarDate date, boolean isEnd);

        void onOutOfRange(CalendarDate date, boolean tooShort);
    }

    /**
     * Multi select (mode 3): a tap outside min/max, each toggled day with the count and the cap,
     * and a day refused because the cap is reached.
     */
    public interface MultiSelectListener {
        void onDateClick(CalendarDate date);

        void onMultiSelected(CalendarDate date, int selectedCount, int maxMultiSelect);

        void onMaxSelectReached(CalendarDate date, int maxMultiSelect);
    }

    private final CalendarViewDelegate delegate;

    private final RecyclerView monthList;

    private final LinearLayoutManager layoutManager;

    private final MonthAdapter adapter;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        delegate = new CalendarViewDelegate(this, context, attrs) {
            @Override
            public void applySelectedScheme() {
                refresh();
            }

            @Override
            public void onUpdate() {
                refresh();
            }

            @Override
            public void scrollToCalendar(int year, int month, int day, boolean smoothScroll, boolean invokeListener) {
                CalendarView.this.scrollToCalendar(year, month, day, smoothScroll);
            }

            @Override
            public void setupRangeMode() {
                rangeStart = null;
                rangeEnd = null;
            }

            @Override
            public void setupMultiMode() {
                multiSelectMap.clear();
            }
        };
        delegate.weekBar.setDelegate(delegate);
        delegate.weekBar.refresh(delegate.getWeekStart());
        addView(delegate.weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        monthList = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        monthList.setLayoutManager(layoutManager);
        adapter = new MonthAdapter();
        monthList.setAdapter(adapter);
        addView(monthList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        delegate.initialized = true;
    }

    public CalendarViewDelegate getDelegate() {
        return delegate;
    }

    /**
     * Redraws the months (selection, schemes or bounds changed). The delegate asks for it while
     * it is built, before the month list exists.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only days from min to max can be picked, and only their months are listed.
     */
    public void setRange(CalendarDate min, CalendarDate max) {
        delegate.setRange(min, max);
        refresh();
    }

    public void setOnCalendarRangeSelectListener(RangeListener listener) {
        delegate.setRangeListener(listener);
    }

    /**
     * Starts a new range at that day (range mode only).
     */
    public void setRangeSelectStartCalendar(CalendarDate start) {
        delegate.selectDate(start);
        refresh();
    }

    /**
     * Closes the range begun by setRangeSelectStartCalendar at that day.
     */
    public void setRangeSelectEndCalendar(CalendarDate end) {
        delegate.onPreviewDate(end);
        refresh();
    }

    public void clearSelectRange() {
        delegate.rangeStart = null;
        delegate.rangeEnd = null;
        refresh();
    }

    /**
     * Shows today's month when today lies within min/max.
     */
    public void scrollToCurrent() {
        if (delegate.isInRange(delegate.getToday())) {
            layoutManager.scrollToPositionWithOffset(delegate.monthOffset, 0);
        }
    }

    public void scrollToCalendar(int year, int month, int day) {
        scrollToCalendar(year, month, day, false);
    }

    private void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        CalendarDate date = new CalendarDate(year, month, day);
        if (!delegate.isInRange(date)) {
            return;
        }
        int position = monthPosition(year, month);
        if (smoothScroll) {
            monthList.smoothScrollToPosition(position);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * The list index of a month: months counted from the min date's month.
     */
    public int monthPosition(int year, int month) {
        CalendarDate min = delegate.getMinDate();
        return (year - min.getYear()) * 12 + month - min.getMonth();
    }

    /**
     * The month page of that month when it is laid out, else null.
     */
    public MonthPageView findMonthPage(int year, int month) {
        RecyclerView.ViewHolder holder = monthList.findViewHolderForAdapterPosition(monthPosition(year, month));
        return holder == null ? null : (MonthPageView) holder.itemView;
    }

    private final class MonthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MonthPageView page = new MonthPageView(parent.getContext(), delegate, CalendarView.this);
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CalendarDate min = delegate.getMinDate();
            int months = min.getMonth() - 1 + position;
            ((MonthPageView) holder.itemView).setYearMonth(min.getYear() + months / 12, months % 12 + 1);
        }

        @Override
        public int getItemCount() {
            CalendarDate max = delegate.getMaxDate();
            return monthPosition(max.getYear(), max.getMonth()) + 1;
        }
    }
}
