/*
 * Exposes a native calendar widget to React Native under a fixed view name. It maps JS props to
 * the selectable range, a default selection, height, clearing and scroll position. Option props
 * arrive as JSON strings parsed into a picker option, and positive millisecond timestamps become
 * year, 1-based month and day through the default Calendar. Each range selection by the user is
 * converted back to local-midnight milliseconds and emitted to JS as a device event, whose name
 * the eventName prop can change. The current date, event name and React context are fields on the
 * manager, so every view it creates shares them.
 */
package com.dalveren.sc.android.business.react.view.calender;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.android.business.react.view.calender.bean.CalenderPickerOption;
import com.dalveren.sc.android.business.react.view.calender.bean.SelectDate;
import com.dalveren.sc.ui.calendar.CalendarView;

import java.util.Calendar;

import logcore.Logger2;

import ui.ids.ReactLayouts;

import calendar.CalendarDate;

public class CalendarViewManager extends SimpleViewManager<CalendarView> {

    /**
     * The name JS uses to look up this native component.
     */
    private static final String NAME = "SCSPCalendarView";
    /**
     * The last date the user selected or a default selection set. It is the scroll target after
     * the range or the default selection changes, and it is never reset to null.
     */
    private CalendarDate mCurrentSelectDate;
    /**
     * Event name used for selection events until the eventName prop replaces it.
     */
    private String mEventName = "CalendarSelectDate";
    private ThemedReactContext mReactContext;
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 获取可选择的日期区间
     *
     * @param option 配置日历
     * @return minDate  maxDate
     */
    private CalendarDate[] getCanSelectRange(CalenderPickerOption option) {
        // Zero means unset; only positive timestamps are converted.
        long minDate = 0;
        long maxDate = 0;
        CalendarDate calendarBeanStart = null;
        CalendarDate calendarBeanEnd = null;
        if (option != null) {
            minDate = option.getMinDate();
            maxDate = option.getMaxDate();
        }

        Calendar mTempCalendar = Calendar.getInstance();
        if (minDate > 0) {
            mTempCalendar.setTimeInMillis(minDate);
            // Calendar.MONTH is zero-based, so a timestamp in March gives MONTH 2, which is stored
            // as month 3.
            calendarBeanStart = new CalendarDate(mTempCalendar.get(Calendar.YEAR),
                    mTempCalendar.get(Calendar.MONTH) + 1, mTempCalendar.get(Calendar.DAY_OF_MONTH));
        }
        if (maxDate > 0) {
            mTempCalendar.setTimeInMillis(maxDate);
            calendarBeanEnd = new CalendarDate(mTempCalendar.get(Calendar.YEAR),
                    mTempCalendar.get(Calendar.MONTH) + 1, mTempCalendar.get(Calendar.DAY_OF_MONTH));
        }

        // A missing or non-positive bound falls back to 1 January 2000 for the start and 31
        // December 2099 for the end. A null option therefore gives the full 2000–2099 range.
        if (null == calendarBeanStart) {
            calendarBeanStart = new CalendarDate(2000, 1, 1);
        }
        if (null == calendarBeanEnd) {
            calendarBeanEnd = new CalendarDate(2099, 12, 31);
        }

        // Both entries are non-null.
        return new CalendarDate[]{calendarBeanStart, calendarBeanEnd};
    }

    @ReactProp(name = "canSelectRange")
    public void setCanSelectRange(CalendarView view, String calenderPickerOption) {
        Logger2.info("REACT_BUSINESS_TAG", "canSelectRange().... calenderPickerOption:" + calenderPickerOption);
        // Gson returns null for a null string. createViewInstance passes null here to get the
        // default range.
        CalenderPickerOption option = GsonUtil.GSON.fromJson(calenderPickerOption, CalenderPickerOption.class);
        CalendarDate[] canSelectRange = getCanSelectRange(option);
        if (canSelectRange != null && canSelectRange.length == 2) {
            view.setRange(canSelectRange[0], canSelectRange[1]);
            // Scrolls back to the current date once the range is set; this does nothing if no date
            // has been chosen yet.
            setScrollTo(view, mCurrentSelectDate);
        }
    }

    /**
     * 获取默认选择区间
     *
     * @param option 配置日历
     * @return 默认选择 StartDate EndDate
     */
    private CalendarDate[] getDefaultSelectedRange(CalenderPickerOption option) {
        // Unlike the selectable range, there are no fallbacks here: an unset end stays null in the
        // returned array.
        if (option == null) return null;
        long defaultSelectStartDate = option.getDefaultSelectStartDate();
        long defaultSelectEndDate = option.getDefaultSelectEndDate();

        CalendarDate calendarBeanStart = null;
        CalendarDate calendarBeanEnd = null;
        Calendar mTempCalendar = Calendar.getInstance();
        if (defaultSelectStartDate > 0) {
            mTempCalendar.setTimeInMillis(defaultSelectStartDate);
            calendarBeanStart = new CalendarDate(mTempCalendar.get(Calendar.YEAR),
                    mTempCalendar.get(Calendar.MONTH) + 1, mTempCalendar.get(Calendar.DAY_OF_MONTH));
        }
        if (defaultSelectEndDate > 0) {
            mTempCalendar.setTimeInMillis(defaultSelectEndDate);
            calendarBeanEnd = new CalendarDate(mTempCalendar.get(Calendar.YEAR),
                    mTempCalendar.get(Calendar.MONTH) + 1, mTempCalendar.get(Calendar.DAY_OF_MONTH));
        }

        return new CalendarDate[]{calendarBeanStart, calendarBeanEnd};
    }

    @ReactProp(name = "defaultSelectedRange")
    public void setDefaultSelectedRange(CalendarView view, String calenderPickerOption) {
        Logger2.info("REACT_BUSINESS_TAG", "setDefaultSelectedRange().... calenderPickerOption:" + calenderPickerOption);
        CalenderPickerOption option = GsonUtil.GSON.fromJson(calenderPickerOption, CalenderPickerOption.class);
        CalendarDate[] calendarDateArray = getDefaultSelectedRange(option);
        if (calendarDateArray != null && calendarDateArray.length == 2) {
            // The start date becomes the scroll target. The end date is used only when no current
            // date exists, so a selection left from earlier wins over a new end date when the
            // start is unset.
            if (calendarDateArray[0] != null) {
                view.setRangeSelectStartCalendar(calendarDateArray[0]);
                mCurrentSelectDate = calendarDateArray[0];
            }
            if (calendarDateArray[1] != null) {
                view.setRangeSelectEndCalendar(calendarDateArray[1]);
                if (mCurrentSelectDate == null) {
                    mCurrentSelectDate = calendarDateArray[1];
                }
            }
            setScrollTo(view, mCurrentSelectDate);
        }
    }

    /**
     * The prop value is assigned to the layout height as given, with no unit conversion. If the
     * view has no layout params yet, new match-parent width params are created.
     */
    @ReactProp(name = "height")
    public void setHeight(CalendarView view, int nHeight) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = nHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only true clears the selection and false does nothing, so JS must send true again each time
     * it wants another clear.
     */
    @ReactProp(defaultBoolean = false, name = "clearSelect")
    public void clearSelect(CalendarView view, boolean canClear) {
        if (canClear) {
            view.clearSelectRange();
        }
    }

    @ReactProp(name = "eventName")
    public void setEventName(CalendarView view, String eventName) {
        mEventName = eventName;
    }

    /**
     * A non-positive scrollToDate leaves the Calendar at the current time, so the view scrolls to
     * today.
     */
    public void setScrollTo(CalendarView view, String calenderPickerOption) {
        Calendar mTempCalendar = Calendar.getInstance();
        CalenderPickerOption option = GsonUtil.GSON.fromJson(calenderPickerOption, CalenderPickerOption.class);
        long scrollToDate = option.getScrollToDate();
        if (scrollToDate > 0) {
            mTempCalendar.setTimeInMillis(scrollToDate);
        }
        setScrollTo(view, new CalendarDate(mTempCalendar.get(Calendar.YEAR),
                mTempCalendar.get(Calendar.MONTH) + 1, mTempCalendar.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Reverses the timestamp-to-date conversion by producing local midnight of the given day.
     * Month 3 is set as Calendar.MONTH 2, and every time field is zeroed. A null date gives 0.
     */
    private static long getMillisecondFromCalendarBen(CalendarDate calendarBean) {
        if (calendarBean == null) return 0;

        Calendar mTempCalendar = Calendar.getInstance();
        mTempCalendar.set(Calendar.YEAR, calendarBean.getYear());
        mTempCalendar.set(Calendar.MONTH, calendarBean.getMonth() - 1);
        mTempCalendar.set(Calendar.DAY_OF_MONTH, calendarBean.getDay());
        mTempCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mTempCalendar.set(Calendar.MINUTE, 0);
        mTempCalendar.set(Calendar.SECOND, 0);
        mTempCalendar.set(Calendar.MILLISECOND, 0);
        return mTempCalendar.getTimeInMillis();
    }

    public void setScrollTo(CalendarView view, CalendarDate calendarBean) {
        Logger2.info("REACT_BUSINESS_TAG", "setScrollTo() calendarBean:" + calendarBean);
        if (calendarBean == null) return;
        // The view receives the 1-based month exactly as it is stored in CalendarDate.
        view.scrollToCalendar(calendarBean.getYear(), calendarBean.getMonth(), calendarBean.getDay());
    }

    @NonNull
    @Override
    public CalendarView createViewInstance(@NonNull ThemedReactContext reactContext) {
        // Layout inflation uses the current activity when there is one, otherwise the React
        // context itself.
        LayoutInflater inflater = reactContext.hasCurrentActivity()
                ? reactContext.getCurrentActivity().getLayoutInflater() : LayoutInflater.from(reactContext);
        // Kept so the selection listener can emit events to JS.
        mReactContext = reactContext;
        CalendarView view = (CalendarView) inflater.inflate(ReactLayouts.calendar_view, null);
        // Passing null options applies the default 2000–2099 selectable range to the new view.
        setCanSelectRange(view, null);
        view.setOnCalendarRangeSelectListener(new CalendarView.RangeListener() {
            @Override
            public void onRangeSelected(CalendarDate calendarBean, boolean isEnd) {
                SelectDate selectDate = new SelectDate();
                selectDate.setEnd(isEnd);
                selectDate.setSelectMillisecond(getMillisecondFromCalendarBen(calendarBean));
                // Records the user's pick so that later range or default-selection updates scroll
                // back to it.
                mCurrentSelectDate = calendarBean;
                // The payload is a JSON string of SelectDate carrying the isEnd flag and the day's
                // local-midnight milliseconds.
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(mEventName, GsonUtil.GSON.toJson(selectDate, SelectDate.class));
            }

            @Override
            public void onDateClick(CalendarDate calendarBean) {
            }

            @Override
            public void onOutOfRange(CalendarDate calendarBean, boolean isClick) {
            }
        });

        return view;
    }
}
