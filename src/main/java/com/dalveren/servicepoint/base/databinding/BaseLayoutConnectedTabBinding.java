/*
 * Binds a layout whose root LinearLayout is itself the content area, so rootView and contentView
 * hold the same object. inflate creates the view and passes it to bind, which does no id lookups
 * and only casts the root.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.core.DialogStyles;

public final class BaseLayoutConnectedTabBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  public BaseLayoutConnectedTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentView) {
    this.rootView = rootView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutConnectedTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so bind is given the new LinearLayout rather than
    // the parent.
    View root = inflater.inflate(DialogStyles.base_layout_connected_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutConnectedTabBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same reference as the root; a root of another type fails here with a
    // ClassCastException.
    LinearLayout contentView = (LinearLayout) rootView;

    return new BaseLayoutConnectedTabBinding((LinearLayout) rootView, contentView);
  }
}
