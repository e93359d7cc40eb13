package calendarcore;

import android.content.Context;
import android.graphics.Canvas;

import calendar.CalendarDate;

/**
 * The year-view painter used when the layout names none: a circle behind selected and scheme
 * days and the day number centred in its cell.
 */
public class DefaultYearViewPainter extends YearViewPainter {

    public DefaultYearViewPainter(Context context) {
        super(context);
    }

    private float radius() {
        return Math.min(itemWidth, itemHeight) / 2f * 0.8f;
    }

    @Override
    public boolean onDrawSelectedBg(Canvas canvas, CalendarDate date, int x, int y, boolean hasScheme,
                                    boolean isSelectedPre, boolean isSelectedNext) {
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, radius(), mSelectedPaint);
        // The selection covers the scheme mark.
        return false;
    }

    @Override
    public void onDrawSchemeBg(Canvas canvas, CalendarDate date, int x, int y, boolean isSelected) {
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, radius(), mSchemeBgPaint);
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate date, int x, int y, boolean isCurMonth,
                           boolean hasScheme, boolean isSelected) {
        int color = isSelected ? delegate.getSelectedTextColor()
                : hasScheme ? delegate.getSchemeTextColor()
                : date.isCurrentDay() ? delegate.getTodayColor()
                : delegate.getDayTextColorNormal();
        mCurMonthTextPaint.setColor(color);
        float baseline = y + itemHeight / 2f - (mCurMonthTextPaint.descent() + mCurMonthTextPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(date.getDay()), x + itemWidth / 2f, baseline, mCurMonthTextPaint);
    }
}
