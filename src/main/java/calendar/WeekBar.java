/*
 * Shows a row of seven weekday labels above a calendar. init inflates the header layout and takes
 * its first seven children as labels. refresh rotates the day-name resource so the row begins at
 * the given week start, and setDelegate applies the delegate's text size, colors and side padding
 * to them. Height is fixed by onMeasure rather than by the children.
 */
package calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalveren.sc.ui.calendar.CalendarUtils;
import com.dalveren.sc.ui.calendar.CalendarViewDelegate;

public class WeekBar extends LinearLayout {

    public CalendarViewDelegate delegate;

    /**
     * Holds names already rotated to the current week start; index 0 is the leftmost label.
     */
    public String[] dayNames = new String[7];

    public TextView[] dayLabels;

    public WeekBar(Context context) {
        this(context, null);
    }

    public WeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(CalendarLayoutIds.layoutWeekHeader, this, true);
        dayLabels = new TextView[7];
        for (int i = 0; i < 7; i++) {
            // Assumes the inflated layout's first seven children are TextViews.
            dayLabels[i] = (TextView) getChildAt(i);
        }
    }

    public void refresh(int weekStart) {
        loadDayNames(weekStart);
        // Skips label updates when init has not created the labels.
        if (dayLabels != null) {
            for (int i = 0; i < dayLabels.length; i++) {
                dayLabels[i].setText(dayNames[i]);
            }
        }
    }

    public void loadDayNames(int weekStart) {
        String[] dayNames = getContext().getResources().getStringArray(CalendarArrayIds.weekDayNames);
        for (int i = 0; i < 7; i++) {
            // With a week start of 2, i = 0 reads index 1 and i = 6 wraps to (2 + 6 - 1) % 7 = 0,
            // so the resource's first name moves to the end.
            this.dayNames[i] = dayNames[(weekStart + i - 1) % 7];
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly the delegate's week bar height, or 40 dp before a delegate
        // is set; the width spec passes through unchanged.
        int heightSpec = MeasureSpec.makeMeasureSpec(
                delegate != null ? delegate.getWeekBarHeight()
                        : CalendarUtils.dipToPx(getContext(), 40),
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public void setDelegate(CalendarViewDelegate delegate) {
        this.delegate = delegate;
        setTextSize(delegate.getTextSize());
        setTextColor(delegate.getTextColor());
        // The bar's background takes the delegate's selected text color.
        setBackgroundColor(delegate.getSelectedTextColor());
        setPadding(delegate.getMonthPaddingLeft(), 0, delegate.getMonthPaddingRight(), 0);
    }

    public void setTextColor(int color) {
        if (dayLabels != null) {
            for (TextView dayLabel : dayLabels) {
                dayLabel.setTextColor(color);
            }
        }
    }

    public void setTextSize(int size) {
        if (dayLabels != null) {
            for (TextView dayLabel : dayLabels) {
                dayLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    public void onDayClick(CalendarDate calendarDate, int i, boolean isClick) {};

}
