/*
 * Base class for tab screens whose tabs come from an integer list in the launching intent under
 * "display_tab_list". Creation and each new intent read that list, and setupTabs rebuilds the
 * pager adapter and the tab mediator from it. Subclasses supply each page's fragment and title by
 * position. The tab bar is hidden when there is at most one tab and scrolls once there are three
 * or more.
 */
package com.dalveren.servicepoint.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalveren.spx.ui.widget.ScCommonTitle;

import app.core.ViewIds;

import java.util.ArrayList;
import java.util.Objects;

import logcore.Logger2;

public abstract class BaseMutativeTabActivity<VB extends ViewBinding> extends BaseScanActivity<VB> {

    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Starts empty and is replaced, never changed in place, by readTabsFromIntent; its size is the
     * page count.
     */
    public ArrayList<Integer> displayTabs = new ArrayList<>();
    public ScCommonTitle titleBar;
    private TabLayoutMediator tabLayoutMediator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabLayout = findViewById(ViewIds.tabLayout);
        viewPager = findViewById(ViewIds.viewPager);
        titleBar = findViewById(ViewIds.titleBar);
        readTabsFromIntent(getIntent());
        setupTabs();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The selection returns to the first page on every new intent, even when the tab list does
        // not change.
        viewPager.setCurrentItem(0);
        ArrayList<Integer> oldTabs = displayTabs;
        readTabsFromIntent(intent);
        // Pages and tab bar are rebuilt only when the new intent changed the tab list.
        if (!Objects.equals(oldTabs, displayTabs)) {
            setupTabs();
        }
    }

    public void readTabsFromIntent(Intent intent) {
        // A missing extra keeps the current list instead of clearing it.
        if (intent == null || intent.getIntegerArrayListExtra("display_tab_list") == null)
            return;
        displayTabs = intent.getIntegerArrayListExtra("display_tab_list");
    }

    public final void setupTabs() {
        // A new adapter is installed on each call, so pages are created again through
        // createTabFragment.
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return BaseMutativeTabActivity.this.createTabFragment(position);
            }

            @Override
            public int getItemCount() {
                return getTabCount();
            }
        });

        // The previous mediator is detached first, so it stops syncing tabs with the pager before
        // the new one attaches.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, true, this::configureTab);
        tabLayoutMediator.attach();
        /*
         * 这是Tab容器本身按什么样式布局这些Tab。
         */
        tabLayout.setTabMode(getTabMode());

        // With zero or one tab the bar is hidden and the title bar draws its own bottom divider
        // instead.
        if (getTabCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
            titleBar.setShowBottomDivider(true);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            titleBar.setShowBottomDivider(false);
        }

    }

    public int getTabMode() {
        // Two tabs use fixed mode; three or more scroll.
        return getTabCount() >= 3 ?
                TabLayout.MODE_SCROLLABLE :
                TabLayout.MODE_FIXED;
    }

    public int getTabCount() {
        return displayTabs == null ? 0 : displayTabs.size();
    }

    private void configureTab(@NonNull TabLayout.Tab tab, int position) {
        String text = getTabTitle(position);
        // A null title from the subclass becomes empty text on the tab.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        tab.setText(text);
    }

    /**
     * Returns true after logging when positon is past the end of the list, and false otherwise;
     * negative positions return false.
     */
    public boolean checkTabIndex(String tag, int positon) {
        if (positon >= displayTabs.size()) {
            Logger2.error(tag, "IndexOutOfBoundsException, position:" + positon + ". tab list size:" + displayTabs.size());
            return true;
        }
        return false;
    }

    public abstract String getTabTitle(int position);

    public abstract Fragment createTabFragment(int position);

}
