/*
 * Draws one month of a year overview as a title, an optional weekday strip and a grid of day
 * cells, handing all painting to the delegate's year view painter. setDelegate must come first,
 * because setYearMonth, updateSize and onDraw all read the delegate. setYearMonth loads the
 * month's dates and schemes, and updateSize fixes the row height. onDraw then derives the cell
 * width and draws title, week bar and days in that order.
 */
package calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalveren.sc.ui.calendar.CalendarUtils;
import com.dalveren.sc.ui.calendar.CalendarViewDelegate;

import java.util.List;

public class MonthView extends View {

    public CalendarViewDelegate delegate;

    public List<CalendarDate> days;

    /**
     * Count of trailing next-month dates at the end of days; drawDays uses it to stop the grid
     * early.
     */
    public int nextMonthDays;

    /**
     * Set only by updateSize; until then it is 0, so every row is drawn at the grid top.
     */
    public int rowHeight;

    /**
     * Recomputed on every onDraw from the view width minus the side inset on both edges.
     */
    public int cellWidth;

    public int year;

    public int month;

    public int rowCount = 6;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setDelegate(CalendarViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Y offset where the weekday strip ends and the day grid begins, summing the title area, the
     * dot size and the week bar padding.
     */
    private int getMonthViewTop() {
        return delegate.getSchemeMarkSize() + delegate.getMonthViewHeight() + delegate.getSchemeDotSize() + delegate.getMonthViewPadding();
    }

    public final void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        this.nextMonthDays = CalendarUtils.getNextMonthDayCount(year, month, delegate.getWeekStart());
        days = CalendarUtils.getMonthDates(this.year, this.month, delegate.getWeekStart());
        // Schemes are applied after days is replaced, so marks follow the new month's dates.
        delegate.applySchemes(days);
    }

    public final void updateSize(int width, int height) {
        Rect rect = new Rect();
        delegate.getYearViewPainter().mCurMonthTextPaint.getTextBounds("1", 0, 1, rect);
        // The height is floored at room for the grid plus twelve digit heights; e.g. top 100 and a
        // digit 10 px tall give 220, so a requested 180 becomes 220.
        int realHeight = getMonthViewTop() + (12 * rect.height());
        if (height < realHeight) {
            height = realHeight;
        }
        // The remaining height is always split into six rows, whatever rowCount holds; with the
        // numbers above, (220 - 100) / 6 = 20.
        this.rowHeight = (height - getMonthViewTop()) / 6;
        getLayoutParams().width = width;
        getLayoutParams().height = height;
        invalidate();
    }

    public final void drawDay(Canvas canvas, CalendarDate calendarDate, int row, int column) {
        int startX = column * cellWidth + delegate.getWeekLunarSize();
        int startY = row * rowHeight + getMonthViewTop();
        boolean isSelected = (calendarDate.equals(delegate.selectedDate));
        boolean hasScheme = calendarDate.hasScheme();
        boolean drawSelected = true;
        if (isSelected) {
            // The painter's return value decides whether the scheme background is still drawn over
            // the selection.
            drawSelected = delegate.getYearViewPainter().onDrawSelectedBg(canvas, calendarDate, startX, startY, hasScheme, false, false);
        }
        if (hasScheme && drawSelected) {
            // A scheme color of 0 falls back to the delegate's inactive text color.
            delegate.getYearViewPainter().mSchemeBgPaint.setColor(calendarDate.getSchemeColor() != 0 ? calendarDate.getSchemeColor() : delegate.getInactiveTextColor());
            delegate.getYearViewPainter().onDrawSchemeBg(canvas, calendarDate, startX, startY, isSelected);
        }
        delegate.getYearViewPainter().onDrawText(canvas, calendarDate, startX, startY, true, hasScheme, isSelected);
    }

    public final void drawTitle(Canvas canvas) {
        int paddingOffset = delegate.getWeekLunarSize() * 2;
        int startY = delegate.getMonthViewHeight() + delegate.getSchemeMarkSize();
        delegate.getYearViewPainter().drawMonthTitle(canvas, this.year, this.month, delegate.getWeekLunarSize(), delegate.getSchemeMarkSize(), getWidth() - paddingOffset, startY);
    }

    public final void drawDays(Canvas canvas) {
        int index = 0;
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < 7; j++) {
                CalendarDate calendarDate = days.get(index);
                // Dates past size minus nextMonthDays end the drawing; with 42 dates and 5
                // trailing, index 38 returns.
                if (index > days.size() - nextMonthDays) {
                    return;
                }
                // Leading and trailing dates from neighbouring months take up their cells but are
                // left blank.
                if (calendarDate.isSameMonth(year, month)) {
                    drawDay(canvas, calendarDate, i, j);
                }
                index++;
            }
        }
    }

    public final void drawWeekBar(Canvas canvas) {
        // A padding of 0 or less means no weekday strip is drawn.
        if (delegate.getMonthViewPadding() <= 0) {
            return;
        }
        int week = delegate.getWeekStart();
        // Turns a week start of 1 to 7 into a 0-based label index; e.g. start 2 gives labels 1, 2,
        // 3, 4, 5, 6, then wraps to 0.
        if (week > 0) {
            week--;
        }
        int paddingOffset = delegate.getWeekLunarSize() * 2;
        int rectWidth = (getWidth() - paddingOffset) / 7;
        for (int i = 0; i < 7; i++) {
            int startX = delegate.getWeekLunarSize() + i * rectWidth;
            int startY = delegate.getMonthViewHeight() + delegate.getSchemeMarkSize() + delegate.getSchemeDotSize();
            delegate.getYearViewPainter().drawWeekLabel(canvas, week, startX, startY, rectWidth, delegate.getMonthViewPadding());
            week++;
            if (week >= 7) {
                week = 0;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int paddingOffset = delegate.getWeekLunarSize() * 2;
        // Must be set here before drawDays, since drawDay positions columns with it.
        cellWidth = (getWidth() - paddingOffset) / 7;
        delegate.getYearViewPainter().onPreviewHook(rowHeight, cellWidth, 0);

        drawTitle(canvas);
        drawWeekBar(canvas);
        drawDays(canvas);
    }

}
