/*
 * Builds a title bar in code as a FrameLayout with four children, so each child is placed by its
 * own gravity rather than beside the others. Sizes come from dp, which scales by display density
 * and rounds. The back icon and the right icon are squares as tall as the bar, and the divider
 * starts hidden. Screens change the children through the setters and getters, and the right icon
 * gets no click handling here.
 */
package com.dalveren.spx.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dalveren.servicepoint.R;

/**
 * A screen's title bar: a back button at the start, the title in the centre, one icon at the end
 * and an optional divider along the bottom.
 */
public class ScCommonTitle extends FrameLayout {
    private final ImageView back;
    private final TextView centerTitle;
    private final ImageView firstRightIcon;
    private final View bottomDivider;

    public ScCommonTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, for example 144 at density 3.0. It is used both as the minimum bar
        // height and as each icon's width and height.
        int height = dp(48);
        setMinimumHeight(height);
        setBackgroundColor(Color.WHITE);

        back = new ImageView(context);
        // The button is given a resource id, so it can also be found with findViewById.
        back.setId(R.id.iv_title_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setImageResource(android.R.drawable.ic_media_previous);
        back.setContentDescription("Back");
        addView(back, new LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));

        centerTitle = new TextView(context);
        centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        centerTitle.setTextColor(Color.BLACK);
        centerTitle.setSingleLine(true);
        // The title is centered across the full width of the bar, not in the space left between
        // the two icons.
        addView(centerTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        firstRightIcon = new ImageView(context);
        firstRightIcon.setScaleType(ImageView.ScaleType.CENTER);
        firstRightIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(firstRightIcon, new LayoutParams(height, height, Gravity.END | Gravity.CENTER_VERTICAL));

        bottomDivider = new View(context);
        bottomDivider.setBackgroundColor(0xFFE5E5E5);
        bottomDivider.setVisibility(GONE);
        // The divider is half a dp thick and at least one pixel. Density 2.0 gives 1, 3.0 gives 1
        // (3/2), 4.0 gives 2, and 1.0 gives 1 instead of 0.
        addView(bottomDivider, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1) / 2), Gravity.BOTTOM));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnBackClickListener(@Nullable View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCenterTitle(CharSequence title) {
        centerTitle.setText(title);
    }

    public void setCenterTitle(@StringRes int title) {
        centerTitle.setText(title);
    }

    public ImageView getBackImageView() {
        return back;
    }

    public ImageView getFirstRightIcon() {
        return firstRightIcon;
    }

    public void setShowBottomDivider(boolean show) {
        bottomDivider.setVisibility(show ? VISIBLE : GONE);
    }
}
