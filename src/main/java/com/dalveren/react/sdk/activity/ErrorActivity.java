/*
 * Shows a centered text saying that the named React page was not found. start puts the page name
 * into the intent as an extra, and onCreate formats it into a string resource.
 */
package com.dalveren.react.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalveren.react.sdk.R;

/**
 * Shown when a React page can't be opened: names the page that was asked for.
 */
public class ErrorActivity extends Activity {
    public static final String KEY_PAGE = "error_page";

    public static void start(Context context, String page) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra(KEY_PAGE, page);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the launch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(getString(R.string.react_sdk_page_not_found, getIntent().getStringExtra(KEY_PAGE)));
        setContentView(textView);
    }
}
