/*
 * Looks up the title bar and web containers in the inflated hybrid layout and holds them with its
 * root, failing with the missing view's resource name when either is absent.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import web.LayoutIds;
import web.ViewIds;

/**
 * Binding for the hybrid activity layout: a title bar container above the web container.
 */
public final class ActivityHybridBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout titleBarContainer;

  @NonNull
  public final FrameLayout webContainer;

  public ActivityHybridBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout titleBarContainer, @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.titleBarContainer = titleBarContainer;
    this.webContainer = webContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHybridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so that parent only supplies layout params, and attaching
    // is left to the flag below; when the flag is true, parent must not be null.
    View root = inflater.inflate(LayoutIds.ACTIVITY_HYBRID, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHybridBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so breaking out of this block leaves id naming
    // the view that was not found.
    missingId: {
      id = ViewIds.TITLE_BAR_CONTAINER;
      FrameLayout titleBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleBarContainer == null) {
        break missingId;
      }

      id = ViewIds.WEB_CONTAINER;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ActivityHybridBinding((LinearLayout) rootView, titleBarContainer, webContainer);
    }
    // getResourceName gives the full "package:type/entry" form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
