/*
 * Activity whose tabs are keyed by source codes held in displayTabs. readTabsFromIntent always
 * sets that list to the single code 2004, which maps to a NormalReceiveTabFragment; any other code
 * gets an empty fragment and an empty title. The intent supplies "key_from" and a "tab_index" that
 * is passed on as the inner tab's start index. A new intent reselects the tab for from. The title
 * bar's right icon opens task search for the same source.
 */
package com.dalveren.servicepoint.inbound.tasklist;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.servicepoint.base.databinding.BaseActivityCommonTabBinding;
import com.dalveren.servicepoint.base.ui.activity.BaseMutativeTabActivity;
import com.dalveren.servicepoint.base.ui.fragment.BaseEmptyFragment;
import com.dalveren.servicepoint.base.ui.fragment.BaseFragment;
import com.dalveren.servicepoint.inbound.search.SearchReceiveTaskActivity;

import java.util.ArrayList;

import logcore.Logger2;

import app.res2.StringIdMap;

@Route(path = "/biz_receive/ReceiveListActivity")
public class ReceiveListActivity extends BaseMutativeTabActivity<BaseActivityCommonTabBinding> {

    public int from = 2004;
    /**
     * Static, so a value read from one intent stays set for later instances. It is also the
     * default used by the next read when the intent has no valid index.
     */
    public static int receiveTabStatusType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (from != -1) {
            // indexOf gives -1 when from is not in displayTabs.
            binding.viewPager.setCurrentItem(displayTabs.indexOf(from));
            // The tab selection is posted to run after the current message, following the pager
            // change above.
            binding.tabLayout.post(() -> {
                selectTabAtIndex();
            });
        }
    }

    private void selectTabAtIndex() {
        try {
            binding.tabLayout.getTabAt(displayTabs.indexOf(from)).select();
        } catch (Exception e) {
            // Reached when the tab lookup fails, for example at index -1. The pager is then synced
            // to whichever tab the layout already shows.
            binding.viewPager.setCurrentItem(binding.tabLayout.getSelectedTabPosition());
            Logger2.logWarning("ReceiveListActivity", "onNewIntent e:" + e);
        }
    }

    @NonNull
    @Override
    public BaseActivityCommonTabBinding createBinding() {
        return BaseActivityCommonTabBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Fragment createTabFragment(int position) {
        BaseFragment noOpFragment = BaseEmptyFragment.newInstance();
        // A position that checkTabIndex flags gets an empty fragment instead of a lookup in
        // displayTabs.
        if (checkTabIndex("ReceiveListActivity", position)) {
            return noOpFragment;
        }

        switch (displayTabs.get(position)) {
            case 2004:
                // The stored status index becomes the inner fragment's starting tab.
                return NormalReceiveTabFragment.newInstance(2004, receiveTabStatusType);
            default:
                return noOpFragment;
        }
    }

    @Override
    public String getTabTitle(int position) {
        if (checkTabIndex("ReceiveListActivity", position)) {
            return "";
        }

        switch (displayTabs.get(position)) {
            case 2004:
                return getResources().getString(StringIdMap.receiveTabTitle);
            default:
                return "";
        }
    }

    @Override
    public void readTabsFromIntent(Intent intent) {
        super.readTabsFromIntent(intent);
        if (intent != null) {
            // Read before displayTabs is rebuilt below.
            receiveTabStatusType = readTabIndex(intent, receiveTabStatusType);
            from = intent.getIntExtra("key_from", from);
        }

        ArrayList<Integer> tabList = new ArrayList<>();

        tabList.add(2004);

        // Whatever the intent holds, only the 2004 tab is shown.
        displayTabs = tabList;
    }

    // Only index 0 is a valid tab; anything else falls back to the default
    public final int readTabIndex(@androidx.annotation.NonNull Intent intent, int defaultValue) {
        int tabIndex = intent.getIntExtra("tab_index", defaultValue);
        // Accepts 0 only. Example: tab_index 2 or -1 returns defaultValue.
        if (tabIndex < 0 || tabIndex > 0) {
            tabIndex = defaultValue;
        }
        return tabIndex;
    }

    public final void initView() {

      binding.titleBar.setCenterTitle(StringIdMap.pageTitle);

      // Search opens for the current from value.
      binding.titleBar.getFirstRightIcon().setOnClickListener(v -> {
            SearchReceiveTaskActivity.navigate(v.getContext(), from);
        });
    }
}
