package calendarcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dalveren.sc.ui.calendar.MonthWeekPainter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import calendar.CalendarDate;

/**
 * The month painter used when the layout names none: a centred title, a filled circle behind
 * selected days and a lighter band through the days inside a range.
 */
public class DefaultMonthWeekPainter extends MonthWeekPainter {

    private final SimpleDateFormat titleFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());

    public DefaultMonthWeekPainter(Context context) {
        super(context);
    }

    @Override
    public void onDrawMonthTitle(Canvas canvas, int year, int month, int left, int top, int width, int height) {
        String title = titleFormat.format(new CalendarDate(year, month, 1).newCalendar().getTime());
        float baseline = top + height / 2f - (titlePaint.descent() + titlePaint.ascent()) / 2f;
        canvas.drawText(title, left + width / 2f, baseline, titlePaint);
    }

    @Override
    public void onDrawSelected(Canvas canvas, CalendarDate date, int left, int top, int width, int height,
                               boolean inRange) {
        int color = delegate.getSelectedBackgroundColor();
        if (inRange) {
            selectedBgPaint.setColor(Color.argb(Color.alpha(color) / 4, Color.red(color), Color.green(color), Color.blue(color)));
            int radius = Math.min(delegate.getSelectedRadius(), height / 2);
            canvas.drawRect(left, top + height / 2f - radius, left + width, top + height / 2f + radius, selectedBgPaint);
            return;
        }
        selectedBgPaint.setColor(color);
        canvas.drawCircle(left + width / 2f, top + height / 2f, Math.min(delegate.getSelectedRadius(), height / 2), selectedBgPaint);
    }

    @Override
    public void onDrawText(Canvas canvas, CalendarDate date, int left, int top, int width, int height,
                           boolean selected, boolean enabled) {
        int color;
        if (!enabled) {
            color = delegate.getDisabledColor();
        } else if (selected) {
            color = delegate.getSelectedTextColor();
        } else if (date.isCurrentDay()) {
            color = delegate.getTodayColor();
        } else if (date.isWeekend() && delegate.getWeekendTextColor() != 0) {
            color = delegate.getWeekendTextColor();
        } else {
            color = delegate.getDayTextColor();
        }
        textPaint.setColor(color);
        float centerY = top + height / 2f;
        canvas.drawText(String.valueOf(date.getDay()), left + width / 2f,
                centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        if (date.hasScheme()) {
            schemePaint.setColor(date.getSchemeColor() != 0 ? date.getSchemeColor() : delegate.getSchemeTextColor());
            canvas.drawCircle(left + width / 2f, top + height - delegate.getSchemeDotSize(), delegate.getSchemeDotSize() / 2f, schemePaint);
        }
    }
}
