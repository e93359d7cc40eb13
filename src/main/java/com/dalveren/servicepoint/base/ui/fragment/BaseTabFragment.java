/*
 * Tab container that fills a no-scroll ViewPager and a ConnectedTab from four abstract methods
 * giving page fragments, titles and count. onViewCreated looks up its views by id, so the layout
 * must contain them with the matching types. It then installs a FragmentStatePagerAdapter that
 * resumes only the current page, binds the tab strip and selects the first tab. Keeping every page
 * offscreen and returning POSITION_NONE means all pages stay alive and are rebuilt on each data
 * change. During loading, the title and subtitle are disabled.
 */
package com.dalveren.servicepoint.base.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.PagerAdapter;

import com.dalveren.servicepoint.base.widget.ConnectedTab;
import com.dalveren.servicepoint.base.widget.viewpager.CustomNoScrollViewPager;
import com.dalveren.spx.ui.widget.PdaTextView;

import app.core.ViewIds;

import logcore.Logger2;

public abstract class BaseTabFragment<VB extends ViewBinding> extends
    BaseScanFragment<VB> {

  public PdaTextView titleView;
  public PdaTextView subtitleView;
  public ConnectedTab tabLayout;
  public CustomNoScrollViewPager viewPager;

  public abstract Fragment getTabFragment(int position);

  public abstract String getTabTitle(int position);

  public abstract int getTabCount();

  public Fragment getTabContent(String content, int position) {
    // Logs with the given content as the tag and returns an empty page, for subclasses to use as a
    // fallback.
    Logger2.errorWithTag(content,
        "get tab content error: position = " + position);
    return BaseEmptyFragment.newInstance();
  }

  public String[] getTabTitles() {
    // With a count of 3, this fills titles[0..2] from getTabTitle(0..2); the count is read again
    // on every loop.
    String[] titles = new String[getTabCount()];
    for (int i = 0; i < getTabCount(); i++) {
      titles[i] = getTabTitle(i);
    }

    return titles;
  }

  public void resetTabs() {
    viewPager.setCurrentItem(0, true);
    tabLayout.setCurrentIndex(0);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    viewPager = (CustomNoScrollViewPager) findView(ViewIds.viewPager);
    tabLayout = (ConnectedTab) findView(ViewIds.connectedTab);
    titleView = (PdaTextView) findView(ViewIds.tabTitleText);
    subtitleView = (PdaTextView) findView(ViewIds.tabSubtitleText);

    viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(),
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

      @NonNull
      @Override
      public Fragment getItem(int position) {
        return getTabFragment(position);
      }

      @Nullable
      @Override
      public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
      }

      @Override
      public int getCount() {
        return getTabCount();
      }

      @Override
      public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and recreate every page whenever notifyDataSetChanged
        // is called.
        return PagerAdapter.POSITION_NONE;
      }
    });
    // A limit equal to the tab count keeps every page in memory, not just the neighbours.
    viewPager.setOffscreenPageLimit(getTabCount());

    tabLayout.setViewPager(viewPager);
    tabLayout.setTabs(getTabTitles());
    // Called after the tabs are set, so both the pager and the tab strip start on index 0.
    resetTabs();
  }

  public void refreshTabs() {
    // Only the tab labels are refreshed; the pager's pages stay as they are.
    tabLayout.setTabs(getTabTitles());
  }

  @Override
  public void updateLoading(boolean enable) {
    super.updateLoading(enable);
    if (subtitleView != null) {
      // Loading inverts the flag: updateLoading(true) disables the views, and false enables them
      // again.
      subtitleView.setEnabled(!enable);
    }
    if (titleView != null) {
      titleView.setEnabled(!enable);
    }
  }
}
