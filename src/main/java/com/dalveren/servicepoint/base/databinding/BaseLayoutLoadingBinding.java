/*
 * Binds a layout that consists only of a custom progress bar, so rootView and progressBar are one
 * object. inflate creates it and passes it to bind, which checks for null and casts the root
 * without any id lookup.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.common.widget.CusProgressBar;

import app.core.DialogStyles;

public final class BaseLayoutLoadingBinding implements ViewBinding {
  @NonNull
  public final CusProgressBar rootView;

  @NonNull
  public final CusProgressBar progressBar;

  public BaseLayoutLoadingBinding(@NonNull CusProgressBar rootView,
      @NonNull CusProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public CusProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand, so bind receives the progress bar itself and not the
    // parent.
    View root = inflater.inflate(DialogStyles.base_layout_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutLoadingBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming the parameter rather than at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same reference as the root; a root of another type fails here with a
    // ClassCastException.
    CusProgressBar progressBar = (CusProgressBar) rootView;

    return new BaseLayoutLoadingBinding((CusProgressBar) rootView, progressBar);
  }
}
