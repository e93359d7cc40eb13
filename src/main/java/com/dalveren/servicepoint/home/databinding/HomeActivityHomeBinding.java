/*
 * Wraps the home activity layout: inflate builds the view tree from LayoutIds.activityHome, and
 * bind looks up the drawer, the drawer panel and the included content view, then returns a binding
 * holding them. Lookups run in a fixed order, and the first one that comes back null ends binding
 * with a NullPointerException naming that view's resource. The content child is passed to
 * HomeLayoutMainBinding.bind, and the binding it returns is kept in the content field.
 */
package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class HomeActivityHomeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout drawerView;

  @NonNull
  public final HomeLayoutMainBinding content;

  /**
   * Filled from the same root view as rootView, so both fields point to one RelativeLayout object.
   */
  @NonNull
  public final RelativeLayout rootView_;

  public HomeActivityHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout drawerView,
      @NonNull HomeLayoutMainBinding content, @NonNull RelativeLayout rootView_) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.drawerView = drawerView;
    this.content = content;
    this.rootView_ = rootView_;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false, and adding is left to the
    // lines below; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(LayoutIds.activityHome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityHomeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.drawerLayout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = ViewIds.drawerView;
      FrameLayout drawerView = ViewBindings.findChildViewById(rootView, id);
      if (drawerView == null) {
        break missingId;
      }

      id = ViewIds.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      HomeLayoutMainBinding binding_content = HomeLayoutMainBinding.bind(content);

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException instead
      // of the missing-view error.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      return new HomeActivityHomeBinding((RelativeLayout) rootView, drawerLayout, drawerView,
          binding_content, rootView_);
    }
    // Example: if drawerLayout is found but drawerView is not, id still holds ViewIds.drawerView,
    // so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
