package calendarcore;

import com.dalveren.servicepoint.R;

/**
 * The attributes of the calendar widget (values/calendar_attrs.xml): the styleable and the index of
 * each attribute in it.
 */
public final class CalendarStyleable {

    public static final int[] CALENDAR_VIEW = R.styleable.CalendarView;

    public static final int WEEK_START = R.styleable.CalendarView_calendar_week_start;
    public static final int YEAR_VIEW_MODE = R.styleable.CalendarView_calendar_year_view_mode;
    public static final int SELECT_MODE = R.styleable.CalendarView_calendar_select_mode;
    public static final int WEEK_BAR_HEIGHT = R.styleable.CalendarView_calendar_week_bar_height;
    public static final int MAX_MULTI_SELECT = R.styleable.CalendarView_calendar_max_multi_select;
    public static final int MIN_RANGE = R.styleable.CalendarView_calendar_min_range;
    public static final int MAX_RANGE = R.styleable.CalendarView_calendar_max_range;
    public static final int SHOW_LUNAR = R.styleable.CalendarView_calendar_show_lunar;
    public static final int SELECTED_TEXT_COLOR = R.styleable.CalendarView_calendar_selected_text_color;
    public static final int WEEKEND_TEXT_COLOR = R.styleable.CalendarView_calendar_weekend_text_color;
    public static final int TEXT_COLOR = R.styleable.CalendarView_calendar_text_color;
    public static final int TEXT_SIZE = R.styleable.CalendarView_calendar_text_size;
    public static final int ITEM_HEIGHT = R.styleable.CalendarView_calendar_item_height;
    public static final int TEXT_OFFSET = R.styleable.CalendarView_calendar_text_offset;
    public static final int EMPTY_TEXT = R.styleable.CalendarView_calendar_empty_text;
    public static final int ITEM_WIDTH = R.styleable.CalendarView_calendar_item_width;
    public static final int MONTH_PADDING_LEFT = R.styleable.CalendarView_calendar_month_padding_left;
    public static final int MONTH_PADDING_RIGHT = R.styleable.CalendarView_calendar_month_padding_right;
    public static final int MONTH_PADDING_TOP = R.styleable.CalendarView_calendar_month_padding_top;
    public static final int MONTH_PADDING_BOTTOM = R.styleable.CalendarView_calendar_month_padding_bottom;
    public static final int SELECTED_RADIUS = R.styleable.CalendarView_calendar_selected_radius;
    public static final int WEEK_TEXT_SIZE = R.styleable.CalendarView_calendar_week_text_size;
    public static final int DISABLED_COLOR = R.styleable.CalendarView_calendar_disabled_color;
    public static final int WEEK_TEXT_COLOR = R.styleable.CalendarView_calendar_week_text_color;
    public static final int MONTH_TEXT_COLOR = R.styleable.CalendarView_calendar_month_text_color;
    public static final int SELECTED_BACKGROUND_COLOR = R.styleable.CalendarView_calendar_selected_background_color;
    public static final int WEEKEND_COLOR = R.styleable.CalendarView_calendar_weekend_color;
    public static final int INACTIVE_TEXT_COLOR = R.styleable.CalendarView_calendar_inactive_text_color;
    public static final int HOLIDAY_COLOR = R.styleable.CalendarView_calendar_holiday_color;
    public static final int TODAY_COLOR = R.styleable.CalendarView_calendar_today_color;
    public static final int WEEK_BAR_COLOR = R.styleable.CalendarView_calendar_week_bar_color;
    public static final int YEAR_TEXT_COLOR = R.styleable.CalendarView_calendar_year_text_color;
    public static final int SCHEME_TEXT_COLOR = R.styleable.CalendarView_calendar_scheme_text_color;
    public static final int LUNAR_SELECTED_COLOR = R.styleable.CalendarView_calendar_lunar_selected_color;
    public static final int WEEK_BAR_BG_COLOR = R.styleable.CalendarView_calendar_week_bar_bg_color;
    public static final int MONTH_VIEW_HEIGHT = R.styleable.CalendarView_calendar_month_view_height;
    public static final int MONTH_VIEW_PADDING = R.styleable.CalendarView_calendar_month_view_padding;
    public static final int WEEK_LUNAR_SIZE = R.styleable.CalendarView_calendar_week_lunar_size;
    public static final int SCHEME_MARK_SIZE = R.styleable.CalendarView_calendar_scheme_mark_size;
    public static final int SCHEME_DOT_SIZE = R.styleable.CalendarView_calendar_scheme_dot_size;
    public static final int DAY_TEXT_SIZE = R.styleable.CalendarView_calendar_day_text_size;
    public static final int LUNAR_TEXT_SIZE = R.styleable.CalendarView_calendar_lunar_text_size;
    public static final int SCHEME_TEXT_SIZE = R.styleable.CalendarView_calendar_scheme_text_size;
    public static final int DAY_TEXT_COLOR_NORMAL = R.styleable.CalendarView_calendar_day_text_color_normal;
    public static final int DAY_TEXT_COLOR = R.styleable.CalendarView_calendar_day_text_color;
    public static final int MONTH_TEXT_COLOR_ALT = R.styleable.CalendarView_calendar_month_text_color_alt;
    public static final int SELECTED_LUNAR_TEXT_COLOR = R.styleable.CalendarView_calendar_selected_lunar_text_color;
    public static final int LUNAR_TEXT_COLOR_NORMAL = R.styleable.CalendarView_calendar_lunar_text_color_normal;
    public static final int WEEK_BAR_TEXT_SIZE = R.styleable.CalendarView_calendar_week_bar_text_size;
    public static final int MIN_DATE = R.styleable.CalendarView_calendar_min_date;
    public static final int MAX_DATE = R.styleable.CalendarView_calendar_max_date;
    public static final int WEEK_BAR_CLASS = R.styleable.CalendarView_calendar_week_bar_class;
    public static final int MONTH_WEEK_CLASS = R.styleable.CalendarView_calendar_month_week_class;
    public static final int YEAR_VIEW_CLASS = R.styleable.CalendarView_calendar_year_view_class;

    private CalendarStyleable() {
    }
}
