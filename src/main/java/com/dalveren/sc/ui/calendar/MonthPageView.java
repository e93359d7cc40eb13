package com.dalveren.sc.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

import calendar.CalendarDate;

/**
 * One month of CalendarView: the title, then the weeks of the month as a grid of day cells. A tap
 * on a day selects it as the delegate's select mode says and tells the listeners.
 */
public class MonthPageView extends View {

    private final CalendarViewDelegate delegate;

    private final CalendarView calendarView;

    private final int touchSlop;

    public int year;

    public int month;

    /**
     * The 42 cells of the page; only the weeks that hold days of this month are shown.
     */
    public List<CalendarDate> days;

    public int rowCount;

    private float downX;

    private float downY;

    public MonthPageView(Context context, CalendarViewDelegate delegate, CalendarView calendarView) {
        super(context);
        this.delegate = delegate;
        this.calendarView = calendarView;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        days = CalendarUtils.getMonthDates(year, month, delegate.getWeekStart());
        delegate.applySchemes(days);
        int cells = CalendarUtils.MONTH_CELLS - CalendarUtils.getNextMonthDayCount(year, month, delegate.getWeekStart());
        rowCount = (cells + 6) / 7;
        requestLayout();
        invalidate();
    }

    private int cellWidth() {
        return (getWidth() - delegate.getMonthPaddingLeft() - delegate.getMonthPaddingRight()) / 7;
    }

    private int gridTop() {
        return delegate.getMonthPaddingTop() + delegate.getMonthViewHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = gridTop() + rowCount * delegate.getItemHeight() + delegate.getMonthPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MonthWeekPainter painter = delegate.getMonthWeekPainter();
        int left = delegate.getMonthPaddingLeft();
        int cellWidth = cellWidth();
        int itemHeight = delegate.getItemHeight();
        painter.onDrawMonthTitle(canvas, year, month, left, delegate.getMonthPaddingTop(), cellWidth * 7,
                delegate.getMonthViewHeight());
        for (int index = 0; index < rowCount * 7; index++) {
            CalendarDate date = days.get(index);
            // Cells of the neighbouring months stay empty.
            if (!date.isSameMonth(year, month)) {
                continue;
            }
            int x = left + (index % 7) * cellWidth;
            int y = gridTop() + (index / 7) * itemHeight;
            boolean selected = delegate.isDateSelectable(date);
            if (selected) {
                boolean rangeEnd = delegate.getSelectMode() != 2 || date.equals(delegate.rangeStart)
                        || date.equals(delegate.rangeEnd);
                painter.onDrawSelected(canvas, date, x, y, cellWidth, itemHeight, !rangeEnd);
            }
            boolean enabled = delegate.isInRange(date) && !delegate.isDisabled(date);
            painter.onDrawText(canvas, date, x, y, cellWidth, itemHeight, selected, enabled);
        }
    }

    /**
     * The day under a point of this view, or null outside this month's cells.
     */
    public CalendarDate dateAt(float x, float y) {
        int cellWidth = cellWidth();
        if (cellWidth <= 0 || y < gridTop() || x < delegate.getMonthPaddingLeft()) {
            return null;
        }
        int column = (int) (x - delegate.getMonthPaddingLeft()) / cellWidth;
        int row = (int) (y - gridTop()) / delegate.getItemHeight();
        if (column > 6 || row >= rowCount) {
            return null;
        }
        CalendarDate date = days.get(row * 7 + column);
        return date.isSameMonth(year, month) ? date : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    performClick();
                    CalendarDate date = dateAt(event.getX(), event.getY());
                    if (date != null) {
                        onDateClick(date);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * A day outside min/max only reaches the listeners' onDateClick; a disabled day goes to the
     * disabled checker; otherwise the selection is updated and the listeners get the day.
     */
    public void onDateClick(CalendarDate date) {
        if (!delegate.isInRange(date)) {
            delegate.notifyDateClick(date);
            return;
        }
        if (delegate.isDisabled(date)) {
            delegate.disabledChecker.onDisabledSelected(date, true);
            return;
        }
        if (!delegate.updateSelection(date)) {
            return;
        }
        if (delegate.getSelectMode() == 0 || delegate.getSelectMode() == 1) {
            delegate.selectedDate = date;
        }
        delegate.notifyDateSelected(date);
        calendarView.refresh();
    }
}
