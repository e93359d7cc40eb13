/*
 * Shows a bottom-anchored dialog with a range calendar and answers a promise with the chosen range
 * as JSON. show() builds the dialog once through createDialog and stores the newest promise, then
 * clears startDate and endDate. It applies the min/max bounds and the default selection from the
 * options, refreshes the labels and shows the dialog. The range listener moves startDate and
 * endDate as the user taps. The confirm view resolves with millisecond values, while every other
 * dismissal goes through onDismiss and rejects. The dialog and binding are reused for later calls,
 * and only the resolver and the selection are replaced.
 */
package app.react.calendar;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.bridge.protocol.DatePickerResult;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.android.business.react.databinding.ReactDialogCalenderPickerBinding;
import com.dalveren.sc.android.business.react.view.calender.bean.CalendarPickerResult;
import com.dalveren.sc.android.business.react.view.calender.bean.CalenderPickerOption;
import com.dalveren.sc.ui.calendar.CalendarView;

import java.util.Calendar;

import logcore.Logger2;

import app.json.DateUtils;
import app.json.UiUtils;

import calendar.CalendarDate;

import ui.ids.ReactLayouts;
import ui.ids.ReactStrings;
import ui.ids.ResourceIds;

public class CalendarPickerHelper extends ReactBaseModuleHelper implements DialogInterface.OnDismissListener {

    /**
     * Returns false if either date is null, and compares only year, month and day.
     */
    public static boolean isSameDay(CalendarDate a, CalendarDate b) {
        return a != null && b != null
            && a.getYear() == b.getYear()
            && a.getMonth() == b.getMonth()
            && a.getDay() == b.getDay();
    }

    public CalendarDate startDate;
    public CalendarDate endDate;

    public AlertDialog dialog;
    public ReactDialogCalenderPickerBinding binding;

    public PromiseResolver<DatePickerResult> resolver;

    /**
     * The promise is stored before the early return, so a reused dialog answers the newest caller.
     * The activity passed on later calls is ignored once the dialog exists.
     */
    public final AlertDialog createDialog(Activity activity, PromiseResolver<DatePickerResult> promise) {
        resolver = promise;

        if (dialog != null) {
            return dialog;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View root = activity.getLayoutInflater().inflate(ReactLayouts.reactDialogCalenderPicker, null);
        binding = ReactDialogCalenderPickerBinding.bind(root);

        binding.calendar.setOnCalendarRangeSelectListener(new CalendarView.RangeListener() {
            // Every callback moves endDate, but startDate moves only when isFocused is false. A
            // callback with isFocused false therefore leaves start and end equal, and the labels
            // show the single-day form.
            @Override
            public void onRangeSelected(CalendarDate calendarDate, boolean isFocused) {
                // 没有单击下限才需要将点击点设置为下限
                if (!isFocused) {
                    // 更新开始点
                    startDate = calendarDate;
                }
                // 更新结束点
                endDate = calendarDate;
                // 刷新
                refreshView();
            }

            @Override
            public void onDateClick(CalendarDate calendarDate) {
            }

            @Override
            public void onOutOfRange(CalendarDate unused1, boolean unused2) {
            }
        });
        // The image only dismisses the dialog, so cancelling ends up in onDismiss and rejects the
        // promise. The title text confirms.
        binding.image.setOnClickListener(v -> onCancelClick(v));
        binding.titleText.setOnClickListener(v -> onConfirmClick(v));

        builder.setView(root);
        // Being cancelable, a back press or an outside tap also dismisses the dialog and so
        // rejects.
        builder.setCancelable(true);
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        View decorView = window.getDecorView();
        // A transparent, unpadded, full-width window with bottom gravity makes the dialog sit as a
        // sheet along the bottom edge.
        decorView.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Nothing is sent when the resolver has no base promise. With no selection both times are 0,
     * and a missing start or end becomes 0 on its own. For a start and end on the same day, the
     * end copies the start's millis. For 5 March to 9 March, each side uses its own
     * getTimeInMillis.
     */
    public final void resolveResult() {
        if (resolver.getBase() == null) {
            return;
        }
        CalendarPickerResult result = new CalendarPickerResult();
        if (startDate == null && endDate == null) {
            result.setStartTimeMillisecond(0);
            result.setEndTimeMillisecond(0);
        } else {
            result.setStartTimeMillisecond(startDate == null ? 0 : startDate.getTimeInMillis());
            if (isSameDay(startDate, endDate)) {
                result.setEndTimeMillisecond(result.getStartTimeMillisecond());
            } else {
                result.setEndTimeMillisecond(endDate == null ? 0 : endDate.getTimeInMillis());
            }
        }

        String json = GsonUtil.GSON.toJson(result);
        Logger2.log("CalenderPickerHelper", "result:" + json);
        resolver.getBase().resolve(json);
    }

    /**
     * Rejects with code "-1", whether or not dates were tapped, unless confirm resolved first.
     */
    public final void rejectEmpty() {
        if (resolver.getBase() == null) {
            return;
        }
        resolver.getBase().reject("-1", "not select any date");
    }

    // 范围选择
    public void show(Activity activity, CalenderPickerOption options, PromiseResolver<DatePickerResult> promise) {
        createDialog(activity, promise);

        // Cleared before the options are read, so a selection from an earlier show() does not
        // carry over when the options give no default.
        startDate = null;
        endDate = null;
        // 解析结束与开始时间
        CalendarDate[] minMax = parseMinMaxRange(options);
        // 通过返回结果进行日期重设
        if (minMax != null && minMax.length == 2) {
            binding.calendar.setRange(minMax[0], minMax[1]);
        }
        // 更新
        binding.calendar.clearSelectRange();
        binding.calendar.scrollToCurrent();
        // 解析当期选择的时间
        CalendarDate[] defaultRange = parseDefaultRange(options);
        // The array always has two entries, but either may be null, and each null side is simply
        // not preselected.
        if (defaultRange != null && defaultRange.length == 2) {
            // 如果有初始值开始时间
            startDate = defaultRange[0];
            if (startDate != null) {
                binding.calendar.setRangeSelectStartCalendar(startDate);
            }
            // 如果有初始值结束时间
            endDate = defaultRange[1];
            if (endDate != null) {
                binding.calendar.setRangeSelectEndCalendar(endDate);
            }
        }
        // 修改显示
        refreshView();
        // 显示万年历
        dialog.show();
    }

    /**
     * Converts the default start and end from epoch millis into CalendarDate using the default
     * Calendar time zone. Calendar.MONTH counts from 0, hence the +1, so a January timestamp gives
     * month 1. A value of 0 or less leaves that side null.
     */
    public final CalendarDate[] parseDefaultRange(CalenderPickerOption options) {
        long startTime = 0;
        long endTime = 0;
        CalendarDate start = null;
        CalendarDate end = null;
        if (options != null) {
            startTime = options.getDefaultSelectStartDate();
            endTime = options.getDefaultSelectEndDate();
            Calendar calendar = Calendar.getInstance();
            if (startTime > 0) {
                calendar.setTimeInMillis(startTime);
                start = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (endTime > 0) {
                calendar.setTimeInMillis(endTime);
                end = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
        return new CalendarDate[] {
            start, end
        };
    }

    /**
     * Uses the same conversion as parseDefaultRange, but a missing or non-positive bound falls
     * back to 2000-01-01 for the minimum or 2099-12-31 for the maximum.
     */
    public final CalendarDate[] parseMinMaxRange(CalenderPickerOption options) {
        long startTime = 0;
        long endTime = 0;
        CalendarDate start = null;
        CalendarDate end = null;
        if (options != null) {
            startTime = options.getMinDate();
            endTime = options.getMaxDate();
            Calendar calendar = Calendar.getInstance();
            if (startTime > 0) {
                calendar.setTimeInMillis(startTime);
                start = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
            if (endTime > 0) {
                calendar.setTimeInMillis(endTime);
                end = new CalendarDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
            }
        }
        if (start == null) {
            start = new CalendarDate(2000, 1, 1);
        }
        if (end == null) {
            end = new CalendarDate(2099, 12, 31);
        }
        return new CalendarDate[] {
            start, end
        };
    }

    /**
     * Does nothing when the dialog was never built or is already hidden.
     */
    public final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    /**
     * The dismiss listener is detached first, so that dismissing after a resolve does not also
     * reject. It is reattached afterwards so the next show() can reject again.
     */
    private void onConfirmClick(View view) {
        dialog.setOnDismissListener(null);
        resolveResult();
        dismissDialog();
        dialog.setOnDismissListener(CalendarPickerHelper.this);
    }

    public final void refreshView() {
        // binding.secondText receives the start (or single-day) label and binding.firstText the
        // end label.
        bindRangeLabels(binding.secondText, binding.firstText, startDate, endDate);
    }

    /**
     * Labels appear only when both dates are set. The same day gives one combined label in
     * firstText and hides secondText. If either date is null, both views are hidden.
     */
    public static void bindRangeLabels(@NonNull TextView firstText, @NonNull TextView secondText,
        CalendarDate start, CalendarDate end) {
        if (start != null && end != null) {
            if (isSameDay(start, end)) {
                bindDateLabel(firstText, ReactStrings.reactCalendarStartEndTime, start);
                bindDateLabel(secondText, 0, null);
            } else {
                bindDateLabel(firstText, ReactStrings.reactCalendarStartTime, start);
                bindDateLabel(secondText, ReactStrings.reactCalendarEndTime, end);
            }
        } else {
            bindDateLabel(firstText, 0, null);
            bindDateLabel(secondText, 0, null);
        }
    }

    /**
     * A zero string resource or a null date hides the view with INVISIBLE, which keeps its layout
     * space. Otherwise the text reads "label: dd/MM/yyyy", with the date part highlighted in bold
     * in the secondary colour on white.
     */
    public static void bindDateLabel(@NonNull TextView textView, @StringRes int toast, CalendarDate date) {
        if (!(toast != 0 && date != null)) {
            textView.setVisibility(View.INVISIBLE);
            return;
        }

        textView.setVisibility(View.VISIBLE);
        String first = textView.getContext().getString(toast);
        String second = DateUtils.formatDate(date.getTimeInMillis(), "dd/MM/yyyy");
        String verb = first + ": " + second;
        int color = ContextCompat.getColor(textView.getContext(), ResourceIds.secondaryId);
        int backgroundColor = Color.WHITE;
        textView.setText(UiUtils.highlightText(verb, second, color, backgroundColor, Typeface.BOLD));
    }

    /**
     * Reached by every dismissal while this listener is attached, which excludes the confirm path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        rejectEmpty();
    }
}
