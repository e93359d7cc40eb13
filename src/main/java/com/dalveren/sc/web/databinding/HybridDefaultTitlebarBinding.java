/*
 * Binds the default title bar layout: a FrameLayout root wrapping a RobotoToolBar. inflate
 * inflates that layout and calls bind. bind requires the toolbar among the root's descendants and
 * throws, naming its id, when it cannot be found.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import web.LayoutIds;
import web.ViewIds;

import com.dalveren.sc.web.ui.RobotoToolBar;

public final class HybridDefaultTitlebarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RobotoToolBar toolbar;

  public HybridDefaultTitlebarBinding(@NonNull FrameLayout rootView,
      @NonNull RobotoToolBar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HybridDefaultTitlebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout attributes use the
    // parent's params. Attaching happens only when attachToParent is true, which requires a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.HYBRID_DEFAULT_TITLEBAR, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HybridDefaultTitlebarBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = ViewIds.TOOLBAR;
      RobotoToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after the toolbar was found. The root is cast to FrameLayout, so a different
      // root type throws ClassCastException.
      return new HybridDefaultTitlebarBinding((FrameLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
