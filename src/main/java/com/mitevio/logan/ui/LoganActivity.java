/*
 * Shows the stored log files by date and size and lets the user pick a date and upload that day's
 * log. On resume it flushes pending logs and, half a second later, lists the files reported by
 * LoganManager. inputDate opens a date picker, formats the choice as year-month-day and enables
 * the upload button only if a file for that date exists. upload sends the chosen date, reads the
 * msg field of the response, and on the main thread shows the outcome and hides the spinner.
 */
package com.mitevio.logan.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.luban.LuBanActivity;

import fb.LoganManager;
import fb.LayoutIds;
import fb.ViewIds;
import hb.UploadCallback;
import i70.HeaderBuilder;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

public class LoganActivity extends LuBanActivity {

    public TextView dateView;
    public TextView logListView;
    public Button uploadButton;
    public ProgressBar loadingBar;
    /**
     * Date picker state; month is zero-based as in Calendar, so it is shifted by one when
     * formatted.
     */
    public int year, month, day;
    public Calendar calendar = Calendar.getInstance();

    {
        // The initializer runs before the constructor body, so the picker first opens on today's
        // date.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public LoganActivity() {
        super(0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.loganActivity);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listing is posted 500 ms later rather than run at once; nothing waits for the flush
        // to finish.
        LoganManager.flush();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showLogList();
            }
        }, 500);
    }

    public final ProgressBar createLoadingBar(Activity activity, Drawable pbDrawable) {
        // The bar is added to the activity's content root, cast to FrameLayout, and centred there
        // over the inflated layout.
        final View content = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
        // Starts hidden; upload shows it while a send is in progress.
        bar.setVisibility(View.GONE);
        bar.setLayoutParams(lp);
        bar.setProgressDrawable(new ColorDrawable(Color.parseColor("#FF5722")));
        // A null drawable keeps the platform's default spinner, as initView uses it.
        if (pbDrawable != null) {
            bar.setIndeterminateDrawable(pbDrawable);
        }
        ((FrameLayout) content).addView(bar);
        return bar;
    }

    public final boolean hasDate(@NonNull String date) {
        // Matches keys ignoring case; a null map is treated as having no dates.
        Map<String, Long> fileInfo = LoganManager.getAllFilesInfo();
        if (fileInfo != null) {
            for (Map.Entry<String, Long> entry : fileInfo.entrySet()) {
                if (date.equalsIgnoreCase(entry.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void showLogList() {
        Map<String, Long> fileInfo = LoganManager.getAllFilesInfo();
        // When the map is null nothing is set, so the previous text stays on screen.
        if (fileInfo != null) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Long> entry : fileInfo.entrySet()) {
                builder.append("Date: ").append(entry.getKey()).append("    ")
                        .append("Size(bytes): ").append(entry.getValue()).append("\n");
            }
            logListView.setText(builder.toString());
        }
    }

    /**
     * Pads single digits to two characters, e.g. 7 gives 07 while 10 gives 10.
     */
    public final String padTwoDigits(int number) {
        return (number > 9 ? "" + number: (number > 0 ? "0" + number : "" + number));
    }

    // true dims the button and makes it unclickable, false restores it
    public final void setButtonDisabled(Button button, boolean disabled) {
        if (disabled){
            button.getBackground().setAlpha(100);
            button.setClickable(false);
        }else {
            button.getBackground().setAlpha(255);
            button.setClickable(true);
        }
    }

    public final void initView() {
        dateView = findViewById(ViewIds.dateText);
        logListView = findViewById(ViewIds.logListText);
        uploadButton = findViewById(ViewIds.uploadButton);
        // Upload starts disabled until inputDate finds a log for the chosen date.
        setButtonDisabled(uploadButton, true);
        loadingBar = createLoadingBar(this, null);
    }

    public void upload(View view) {
        // Nothing is sent until a date has been picked and confirmed to have a log.
        if (TextUtils.isEmpty(dateView.getText())) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        // UI work in this callback is posted to the main looper, so it runs on the main thread
        // whichever thread delivers the result.
        LoganManager.send(dateView.getText().toString(), new UploadCallback() {
            @Override
            public void onResult(int code, byte[] data) {
                Log.v("logan", "statusCode : " + code + " ,data : " + (data != null ? new String(data) : null));
                boolean isSuccess = false;
                if (data != null) {
                    String resp = new String(data);
                    if (!TextUtils.isEmpty(resp)) {
                        try {
                            // Success only when the body is non-empty, parses, and its msg field
                            // equals success; a null or empty body or a JSONException leaves it
                            // false.
                            isSuccess = "success".equals(new HeaderBuilder(resp).getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Copied to a final local because the anonymous Runnable can capture only
                // effectively final variables, and isSuccess is reassigned above.
                final boolean finalIsSuccess = isSuccess;
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsSuccess) {
                            Toast.makeText(LoganActivity.this, "Upload Success", Toast.LENGTH_LONG).show();
                            // On success the date is cleared and the button disabled, so a day
                            // must be picked again before another upload; on failure both are kept
                            // for a retry.
                            setButtonDisabled(uploadButton, true);
                            dateView.setText(null);
                        } else {
                            Toast.makeText(LoganActivity.this, "Upload Failure", Toast.LENGTH_LONG).show();
                        }
                        // Hidden in both outcomes.
                        loadingBar.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });
    }

    public void inputDate(View view) {
        // The dialog opens on the last picked date, or today's at first.
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m;
                day = d;
                // Example: m = 2 and d = 5 give the month part 03 and the day part 05, matching
                // the key format used by the file map.
                String date = year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
                // The fields above are already updated, so a rejected date still becomes the
                // picker's next starting point while the date text and button stay as they were.
                if (hasDate(date)) {
                    dateView.setText(date);
                    setButtonDisabled(uploadButton, false);
                }else {
                    Toast.makeText(LoganActivity.this, "Data not Found", Toast.LENGTH_LONG).show();
                }
            }
        }, year, month, day);
        dpd.show();
    }
}
