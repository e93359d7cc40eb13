package com.dalveren.sc.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import calendar.CalendarDate;

/**
 * Draws the month pages of CalendarView: the month title and each day cell. A subclass named by
 * the calendar_month_week_class attribute needs a public constructor taking a Context.
 */
public abstract class MonthWeekPainter {

    public CalendarViewDelegate delegate;

    public final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint selectedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint schemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MonthWeekPainter(Context context) {
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        selectedBgPaint.setStyle(Paint.Style.FILL);
        schemePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes the sizes and colours configured on the calendar.
     */
    public void setDelegate(CalendarViewDelegate delegate) {
        this.delegate = delegate;
        titlePaint.setColor(delegate.getMonthTextColor());
        titlePaint.setTextSize(delegate.getDayTextSize());
        textPaint.setTextSize(delegate.getDayTextSize());
        selectedBgPaint.setColor(delegate.getSelectedBackgroundColor());
        schemePaint.setColor(delegate.getSchemeTextColor());
    }

    public abstract void onDrawMonthTitle(Canvas canvas, int year, int month, int left, int top, int width, int height);

    /**
     * The selection mark of one cell; inRange is true for the days strictly inside a range.
     */
    public abstract void onDrawSelected(Canvas canvas, CalendarDate date, int left, int top, int width, int height,
                                        boolean inRange);

    /**
     * The day number of one cell; enabled is false for days outside min/max or disabled.
     */
    public abstract void onDrawText(Canvas canvas, CalendarDate date, int left, int top, int width, int height,
                                    boolean selected, boolean enabled);
}
