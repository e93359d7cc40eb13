/*
 * Binds the loading-view layout, whose only required child is a progress bar under a LinearLayout
 * root. inflate creates the views and hands them to bind, which either returns the binding or
 * throws a NullPointerException naming the missing view.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseCommonLayoutLoadingViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  public BaseCommonLayoutLoadingViewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseCommonLayoutLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater still uses parent to build the root's layout params,
    // and the root is added afterwards only on request, which needs a non-null parent. This class
    // has no one-argument inflate, so callers pass null and false to inflate unattached.
    View root = inflater.inflate(DialogStyles.resLayoutLoadingView, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseCommonLayoutLoadingViewBinding bind(@NonNull View rootView) {
    int id;
    // Leaves the block with the id of the first missing view
    missingId: {
      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new BaseCommonLayoutLoadingViewBinding((LinearLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
