/*
 * Binds a switch dialog layout whose FrameLayout root holds an icon, a title, a divider, a
 * material TabLayout and a ViewPager2. inflate builds the view tree and passes it to bind. bind
 * finds the five children by id in order and fails on the first absent one with an exception
 * naming that id. Callers receive final, non-null references to each of these views.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import web.LayoutIds;
import web.ViewIds;

import com.google.android.material.tabs.TabLayout;

public final class DialogSwitchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View divider;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 pager;

  public DialogSwitchBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull View divider, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.divider = divider;
    this.tabLayout = tabLayout;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params for the root; the addView
    // call below attaches only when the caller asks, and then parent must be non-null.
    View root = inflater.inflate(LayoutIds.DIALOG_SWITCH, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    // Lookups run icon, title, divider, tabs, then pager, and id is set before each one. On a
    // break, id therefore holds the first missing view; for example, a layout without a pager
    // leaves id at PAGER.
    missingId: {
      id = ViewIds.ICON_IMAGE;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // This layout's title uses SWITCH_TITLE_TEXT, not the TITLE_TEXT id that the popup dialog
      // binding looks up.
      id = ViewIds.SWITCH_TITLE_TEXT;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.DIVIDER;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.TAB_LAYOUT;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.PAGER;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The root must be a FrameLayout, or this cast
      // throws ClassCastException.
      return new DialogSwitchBinding((FrameLayout) rootView, iconImage, titleText, divider, tabLayout, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
