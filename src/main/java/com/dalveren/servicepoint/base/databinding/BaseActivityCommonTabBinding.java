/*
 * Binds the common-tab layout. inflate turns the layout resource into views, and bind finds the
 * title bar, tab layout and view pager under the root and exposes them as final fields. bind must
 * find all three or it throws, and the root must be a RelativeLayout.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.dalveren.spx.ui.widget.ScCommonTitle;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseActivityCommonTabBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ScCommonTitle titleBar;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public BaseActivityCommonTabBinding(@NonNull RelativeLayout rootView,
      @NonNull ScCommonTitle titleBar, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityCommonTabBinding bind(@NonNull View rootView) {
    // Set before each lookup, so a failed lookup names exactly the missing view. For example, if
    // the tab layout is absent, the exception names the ViewIds.tabLayout resource and the view
    // pager is never searched.
    int id;
    // Leaves the block with the id of the first missing view
    missingId: {
      id = ViewIds.commonTitle;
      ScCommonTitle titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new BaseActivityCommonTabBinding((RelativeLayout) rootView, titleBar, tabLayout,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BaseActivityCommonTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityCommonTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attach to false lets the parent supply the root's layout params
    // without adding it. When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(DialogStyles.resLayoutCommonTab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
