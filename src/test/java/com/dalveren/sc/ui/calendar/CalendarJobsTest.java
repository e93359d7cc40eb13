package com.dalveren.sc.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.sc.android.business.react.module.date.CalenderPickerModule;
import com.dalveren.sc.android.business.react.view.calender.CalendarViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import calendar.CalendarDate;
import ui.ids.ReactIds;
import ui.ids.ReactLayouts;

/**
 * The calendar as React pages use it: the GADatePicker module's range picker and the
 * SCSPCalendarView view, driven as the bridge drives them, with taps on the month grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarJobsTest {

    /** A React page (root view tag 11) in an AppCompat theme, as the picker dialog needs. */
    public static class HostActivity extends AppCompatActivity implements IReactHost {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override public int getReactTag() { return 11; }
        @Override public Context getContext() { return this; }
    }

    private ReactApplicationContext reactContext;
    private HostActivity host;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        reactContext.onHostResume(host);
    }

    /** An object of the (void-method) interface that writes each call into calls. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + Arrays.toString(args));
            return null;
        });
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static long seconds(int year, int month, int day) {
        return new CalendarDate(year, month, day).getTimeInMillis() / 1000;
    }

    /** A finger tap on the centre of the day's cell in its month page (laid out on screen). */
    private static void tap(CalendarView calendar, CalendarDate date) {
        MonthPageView page = calendar.findMonthPage(date.getYear(), date.getMonth());
        CalendarViewDelegate delegate = calendar.getDelegate();
        int index = page.days.indexOf(date);
        int cell = (page.getWidth() - delegate.getMonthPaddingLeft() - delegate.getMonthPaddingRight()) / 7;
        float x = delegate.getMonthPaddingLeft() + (index % 7 + 0.5f) * cell;
        float y = delegate.getMonthPaddingTop() + delegate.getMonthViewHeight() + (index / 7 + 0.5f) * delegate.getItemHeight();
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The selection redraws the month list on the next frame.
        idle();
    }

    @Test
    public void datePickerResolvesTheRangeTappedOnItsCalendarAndRejectsOnClose() {
        CalenderPickerModule module = new CalenderPickerModule(reactContext);
        String option = "{\"minDate\":" + seconds(2024, 3, 1) + ",\"maxDate\":" + seconds(2024, 4, 30) + "}";
        module.show(11, option, recorder(Promise.class));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        CalendarView calendar = dialog.findViewById(ReactIds.calendarId);
        tap(calendar, new CalendarDate(2024, 3, 5));
        tap(calendar, new CalendarDate(2024, 3, 12));
        assertEquals("Start time: 05/03/2024", ((TextView) dialog.findViewById(ReactIds.secondTextId)).getText().toString());
        assertEquals("End time: 12/03/2024", ((TextView) dialog.findViewById(ReactIds.firstTextId)).getText().toString());

        dialog.findViewById(ReactIds.titleId).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("[resolve[{\"startTimeMillisecond\":" + new CalendarDate(2024, 3, 5).getTimeInMillis()
                + ",\"endTimeMillisecond\":" + new CalendarDate(2024, 3, 12).getTimeInMillis() + "}]]", calls.toString());

        // Shown again the old range is gone; closing it answers "-1".
        calls.clear();
        module.show(11, option, recorder(Promise.class));
        idle();
        assertTrue(calendar.getDelegate().getRangeDates().isEmpty());
        dialog.findViewById(ReactIds.imageId).performClick();
        idle();
        assertEquals("[reject[-1, not select any date]]", calls.toString());
    }

    /** A calendar view made by its manager for March and April 2024, shown on the host, its JS events recorded. */
    private CalendarView pickupDateView(ReactApplicationContext context, Context base) {
        CalendarViewManager manager = new CalendarViewManager();
        // The JS side: the events the view sends go to a recorder.
        CalendarView view = manager.createViewInstance(new ThemedReactContext(context, base) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                return recorder(jsInterface);
            }
        });
        manager.setCanSelectRange(view, "{\"minDate\":" + seconds(2024, 3, 1) + ",\"maxDate\":" + seconds(2024, 4, 30) + "}");
        manager.setEventName(view, "pickupDate");
        host.setContentView(view);
        idle();
        return view;
    }

    @Test
    public void calendarViewSendsEachTappedEndToJsUnderItsEventName() {
        CalendarView view = pickupDateView(reactContext, host);
        tap(view, new CalendarDate(2024, 3, 20));
        tap(view, new CalendarDate(2024, 3, 22));
        assertEquals("[emit[pickupDate, {\"selectMillisecond\":" + new CalendarDate(2024, 3, 20).getTimeInMillis()
                + ",\"isEnd\":false}], emit[pickupDate, {\"selectMillisecond\":" + new CalendarDate(2024, 3, 22).getTimeInMillis()
                + ",\"isEnd\":true}]]", calls.toString());
    }

    @Test
    public void calendarViewIsMadeWhileTheReactContextHasNoActivity() {
        // At start, or with the app in the background, the React context has no current activity.
        ReactApplicationContext starting = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        CalendarView view = pickupDateView(starting, RuntimeEnvironment.getApplication());
        tap(view, new CalendarDate(2024, 3, 20));
        assertEquals("[emit[pickupDate, {\"selectMillisecond\":" + new CalendarDate(2024, 3, 20).getTimeInMillis()
                + ",\"isEnd\":false}]]", calls.toString());
    }

    @Test
    public void monthGridStartsOnTheWeekStartAndRangeLengthStaysWithinMinAndMax() {
        CalendarView calendar = (CalendarView) host.getLayoutInflater().inflate(ReactLayouts.calendar_view, null);
        calendar.setRange(new CalendarDate(2024, 3, 3), new CalendarDate(2024, 4, 30));
        CalendarViewDelegate delegate = calendar.getDelegate();
        delegate.setMinMaxRange(3, 7);
        calendar.setOnCalendarRangeSelectListener(recorder(CalendarView.RangeListener.class));
        MonthPageView march = new MonthPageView(host, delegate, calendar);
        march.setYearMonth(2024, 3);
        // 1 March 2024 is a Friday: the Sunday-first grid begins on 25 February and needs six weeks.
        assertEquals(new CalendarDate(2024, 2, 25), march.days.get(0));
        assertEquals(6, march.rowCount);

        march.onDateClick(new CalendarDate(2024, 3, 2));
        march.onDateClick(new CalendarDate(2024, 3, 5));
        march.onDateClick(new CalendarDate(2024, 3, 6));
        march.onDateClick(new CalendarDate(2024, 3, 20));
        march.onDateClick(new CalendarDate(2024, 3, 9));
        assertEquals("[onDateClick[20240302], onRangeSelected[20240305, false], onOutOfRange[20240306, true], "
                + "onOutOfRange[20240320, false], onRangeSelected[20240309, true]]", calls.toString());
        assertEquals("[20240305, 20240306, 20240307, 20240308, 20240309]", delegate.getRangeDates().toString());
    }
}
