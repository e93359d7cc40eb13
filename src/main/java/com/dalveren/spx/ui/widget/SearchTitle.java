/*
 * Lays out a search bar in code as a horizontal row. The input stretches over the free width,
 * followed by a 40dp clear icon and the cancel text at their own sizes. The clear icon starts
 * hidden and, when tapped, only empties the input. The cancel text gets no click handling here, so
 * screens reach all three views through the getters and attach their own behavior.
 */
package com.dalveren.spx.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalveren.servicepoint.R;

/**
 * A search bar used as a screen's title: the search input, a clear icon that empties it (its
 * visibility is left to the screen) and a cancel text at the end.
 */
public class SearchTitle extends LinearLayout {
    private final EditText searchEdittext;
    private final ImageView clearImageView;
    private final TextView cancelTextView;

    public SearchTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setBackgroundColor(Color.WHITE);

        searchEdittext = new EditText(context);
        searchEdittext.setSingleLine(true);
        searchEdittext.setHint(R.string.login_search_hint);
        // Width 0 with weight 1 makes the input take whatever width the clear icon and cancel text
        // leave.
        addView(searchEdittext, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearImageView = new ImageView(context);
        clearImageView.setScaleType(ImageView.ScaleType.CENTER);
        clearImageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearImageView.setVisibility(GONE);
        // Emptying the text leaves the icon showing.
        clearImageView.setOnClickListener(v -> searchEdittext.setText(""));
        addView(clearImageView, new LayoutParams(dp(40), dp(40)));

        cancelTextView = new TextView(context);
        cancelTextView.setText(R.string.login_search_cancel);
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelTextView.setPadding(dp(12), dp(8), dp(12), dp(8));
        addView(cancelTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        // Converts dp to pixels and rounds, so 12dp at density 2.5 is 30.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public EditText getSearchEdittext() {
        return searchEdittext;
    }

    public ImageView getClearImageView() {
        return clearImageView;
    }

    public TextView getCancelTextView() {
        return cancelTextView;
    }
}
