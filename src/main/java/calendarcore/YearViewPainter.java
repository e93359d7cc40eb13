package calendarcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalveren.sc.ui.calendar.CalendarViewDelegate;

import java.text.SimpleDateFormat;
import java.util.Locale;

import calendar.CalendarArrayIds;
import calendar.CalendarDate;

/**
 * Draws the small months of the year view (calendar.MonthView): the month title, the weekday
 * labels and, through the onDraw hooks, each day. A subclass named by the calendar_year_view_class
 * attribute needs a public constructor taking a Context.
 */
public abstract class YearViewPainter {

    public CalendarViewDelegate delegate;

    public final Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint mSchemeBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint mMonthTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final Paint mWeekLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Weekday names from Sunday (0) to Saturday (6).
     */
    public final String[] weekLabels;

    private final SimpleDateFormat titleFormat = new SimpleDateFormat("MMM", Locale.getDefault());

    /**
     * Row height and cell width of the month being drawn, set by onPreviewHook.
     */
    public int itemHeight;

    public int itemWidth;

    public YearViewPainter(Context context) {
        weekLabels = context.getResources().getStringArray(CalendarArrayIds.weekDayNames);
        mCurMonthTextPaint.setTextAlign(Paint.Align.CENTER);
        mWeekLabelPaint.setTextAlign(Paint.Align.CENTER);
        mMonthTitlePaint.setFakeBoldText(true);
        mSchemeBgPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Takes the sizes and colours configured on the calendar.
     */
    public void setDelegate(CalendarViewDelegate delegate) {
        this.delegate = delegate;
        mCurMonthTextPaint.setColor(delegate.getDayTextColorNormal());
        mCurMonthTextPaint.setTextSize(delegate.getWeekTextSize());
        mSelectedPaint.setColor(delegate.getSelectedBackgroundColor());
        mMonthTitlePaint.setColor(delegate.getMonthTextColorAlt());
        mMonthTitlePaint.setTextSize(delegate.getTextSize());
        mWeekLabelPaint.setColor(delegate.getWeekTextColor());
        mWeekLabelPaint.setTextSize(delegate.getWeekTextSize());
    }

    public void onPreviewHook(int itemHeight, int itemWidth, int month) {
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
    }

    /**
     * The month name, drawn on the baseline bottom from left.
     */
    public void drawMonthTitle(Canvas canvas, int year, int month, int left, int top, int width, int bottom) {
        canvas.drawText(titleFormat.format(new CalendarDate(year, month, 1).newCalendar().getTime()),
                left, bottom, mMonthTitlePaint);
    }

    /**
     * One weekday label (0 = Sunday) centred in its column of the week bar.
     */
    public void drawWeekLabel(Canvas canvas, int week, int x, int y, int width, int height) {
        float baseline = y + height / 2f - (mWeekLabelPaint.descent() + mWeekLabelPaint.ascent()) / 2f;
        canvas.drawText(weekLabels[week], x + width / 2f, baseline, mWeekLabelPaint);
    }

    /**
     * Draws the selection behind a selected day; returning true lets the scheme background be
     * drawn as well.
     */
    public abstract boolean onDrawSelectedBg(Canvas canvas, CalendarDate date, int x, int y, boolean hasScheme,
                                             boolean isSelectedPre, boolean isSelectedNext);

    public abstract void onDrawSchemeBg(Canvas canvas, CalendarDate date, int x, int y, boolean isSelected);

    public abstract void onDrawText(Canvas canvas, CalendarDate date, int x, int y, boolean isCurMonth,
                                    boolean hasScheme, boolean isSelected);
}
