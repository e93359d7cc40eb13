/*
 * Builds a row of equal-width tabs from a title array and restyles them whenever the selected
 * index changes. The constructor inflates the container and reads colors, text size and
 * clickability from styled attributes. setTabs inflates one item per title. updateTabs gives each
 * item a first, middle or last background and has applyTabText color its text. A click without a
 * pager, or a page change on an attached ViewPager, ends in setCurrentIndex and the
 * OnTabSelectedListener. setTabs must run before setCurrentIndex or updateTabs, because both read
 * tabLayouts.
 */
package com.dalveren.servicepoint.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import app.core.DialogStyles;
import app.core.DrawableRes2;
import app.core.IconResources;
import core.InterceptResult;
import app.core.ViewIds;

import logcore.Logger2;

public class ConnectedTab extends FrameLayout {

    public LinearLayout tabContainer;
    /**
     * Null until setTabs runs; it then holds one inflated item per title, in display order.
     */
    public ConstraintLayout[] tabLayouts;
    /**
     * Starts at 0 and is kept across setTabs, which restyles the new items against it.
     */
    public int currentIndex;
    public ViewPager viewPager;
    public int selectedColor;
    public int subTextColor;
    public int normalColor;
    public int accentColor;
    public int highlightColor;
    /**
     * Title size in pixels, applied with COMPLEX_UNIT_PX to each item in setTabs.
     */
    public int textSize;
    /**
     * When false, setTabs attaches no click listener, so selection can only come from a ViewPager
     * or setCurrentIndex.
     */
    public boolean clickable;
    public OnTabSelectedListener listener;

    public ConnectedTab(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ResourceAsColor")
    public ConnectedTab(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(DialogStyles.connectedTab, this, true);

        // Values come from the layout attributes, then from the style named by defStyleAttr; any
        // color left unset falls back to the color resources below. The array must be recycled
        // once read.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, InterceptResult.ConnectedTab, defStyleAttr, 0);
        normalColor = array.getColor(InterceptResult.ConnectedTab_normalColor,
                getResources().getColor(DrawableRes2.tabTextNormal));
        subTextColor = array.getColor(InterceptResult.ConnectedTab_subTextColor,
                getResources().getColor(DrawableRes2.tabTextSub));
        selectedColor = array.getColor(InterceptResult.ConnectedTab_selectedColor,
                getResources().getColor(DrawableRes2.tabTextSelected));
        highlightColor = array.getColor(InterceptResult.ConnectedTab_highlightColor,
                getResources().getColor(DrawableRes2.tabTextSelected));
        accentColor = array.getColor(InterceptResult.ConnectedTab_accentColor,
                getResources().getColor(DrawableRes2.tabAccent));
        // The 16sp default is scaled by the display metrics; with a scaled density of 2 it becomes
        // 32 px.
        textSize = array.getDimensionPixelSize(InterceptResult.ConnectedTab_textSize, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        clickable = array.getBoolean(InterceptResult.ConnectedTab_clickable, true);
        array.recycle();

        tabContainer = root.findViewById(ViewIds.tabContainer);
    }

    /**
     * With a pager attached, only the pager page is changed, and the pager's onPageSelected
     * callback then updates the index and the listener. Without a pager, the same steps run here
     * directly.
     */
    private void onTabClick(int index, View v) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
        } else {
            setCurrentIndex(index);
            updateTabs();
            if (listener != null) {
                listener.onPageSelected(index);
            }
        }
    }

    /**
     * Only called for position 0, so it compares currentIndex with 0 rather than with index.
     */
    public final void setFirstTabStyle(TextView tv, int index) {
        if (currentIndex == 0) {
            tv.setBackgroundResource(IconResources.tabFirstSelected);
        } else {
            tv.setBackgroundResource(IconResources.tabFirstNormal);
        }
        applyTabText(tv, index);
    }

    public final void setMiddleTabStyle(TextView tv, int index) {
        if (currentIndex == index) {
            tv.setBackgroundResource(IconResources.tabMiddleSelected);
        } else {
            tv.setBackgroundResource(IconResources.tabMiddleNormal);
        }
        applyTabText(tv, index);
    }

    public final void setLastTabStyle(TextView tv, int index) {
        if (currentIndex == index) {
            tv.setBackgroundResource(IconResources.tabLastSelected);
        } else {
            tv.setBackgroundResource(IconResources.tabLastNormal);
        }
        applyTabText(tv, index);
    }

    // Text from the opening parenthesis on gets the secondary color unless the tab is selected.
    public final void applyTabText(TextView tv, int index) {
        CharSequence str = tv.getText();
        int start = TextUtils.indexOf(str, '(');
        // The closing parenthesis only has to exist. The secondary color runs from '(' to the end
        // of the text, not to ')'. For example, unselected "Orders (3)" gets "Orders " in
        // normalColor and "(3)" in subTextColor.
        int end = TextUtils.indexOf(str, ')');
        if (start < 0 || end < 0) {
            // Without both parentheses the whole title takes one plain color.
            tv.setTextColor(index == currentIndex ? selectedColor : normalColor);
        } else {
            SpannableString sp = new SpannableString(str);
            if (index == currentIndex) {
                sp.setSpan(new ForegroundColorSpan(selectedColor), 0, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }else{
                sp.setSpan(new ForegroundColorSpan(normalColor), 0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(subTextColor), start, str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tv.setText(sp);
        }
    }

    public final void updateTabs() {
        // The first item gets the first-tab background, the last item the last-tab one, and all
        // items between them the middle one; with a single title only the first branch runs.
        for (int index = 0;index < tabLayouts.length;index++) {
            ConstraintLayout item = tabLayouts[index];
            TextView tv = item.findViewById(ViewIds.tabTitle);
            if (index == 0) {
                setFirstTabStyle(tv, 0);
            } else if (index == tabLayouts.length - 1) {
                setLastTabStyle(tv, index);
            } else {
                setMiddleTabStyle(tv, index);
            }
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        updateTabs();
    }

    public void setTabs(String[] title) {
        // A null array is logged and the existing tabs are left as they are.
        if (title == null) {
            Logger2.info("ConnectedTab", " title is null");
            return;
        }
        // Calling setTabs again clears the old items before the array is replaced.
        if (tabLayouts != null && tabLayouts.length != 0) {
            tabContainer.removeAllViews();
        }
        tabLayouts = new ConstraintLayout[title.length];
        for (int index = 0;index < title.length;index++) {
            ConstraintLayout item = (ConstraintLayout) LayoutInflater
                    .from(getContext()).inflate(DialogStyles.connectedTabItem,null, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT);
            lp.weight = 1.0f;
            item.setLayoutParams(lp);
            TextView tv = item.findViewById(ViewIds.tabTitle);
            tv.setText(title[index]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
            // Each click listener captures its own copy of the position.
            final int position = index;
            if (clickable) {
                item.setOnClickListener(v -> {
                    onTabClick(position, v);
                });
            }

            tabContainer.addView(item);
            tabLayouts[index] = item;
        }
        // Restyles the new items against the kept index; if that index is past the new count, no
        // tab shows as selected.
        setCurrentIndex(currentIndex);
    }

    /**
     * Registers a page change listener on the given pager, which must not be null.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger2.info("ConnectedTab", "onPageScrolled: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                Logger2.info("ConnectedTab", "onPageSelected: " + position);
                // Keeps the highlight in step with swipes as well as clicks, then forwards the
                // position to the listener.
                setCurrentIndex(position);
                updateTabs();
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Restyles once more when the scroll settles.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    Logger2.info("ConnectedTab", "onPageScrollStateChanged: " + state);
                    updateTabs();
                }
            }
        });
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
    /**
     * Receives the selected position after the tabs are restyled, either from a click without a
     * pager or from a pager page change.
     */
    public interface OnTabSelectedListener {
        void onPageSelected(int position);
    }

}
