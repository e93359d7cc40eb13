/*
 * Binds a small tips layout: inflate builds it from a DialogStyles layout, and bind checks for its
 * single required text view before wrapping the root.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseScanInteractionTimeoutTipsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not looked up by id: bind passes the root itself here, so tipsLayout and rootView are the same
   * object.
   */
  @NonNull
  public final ConstraintLayout tipsLayout;

  @NonNull
  public final TextView tipsTextView;

  public BaseScanInteractionTimeoutTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout tipsLayout, @NonNull TextView tipsTextView) {
    this.rootView = rootView;
    this.tipsLayout = tipsLayout;
    this.tipsTextView = tipsTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseScanInteractionTimeoutTipsBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException even when the text view exists.
    ConstraintLayout root = (ConstraintLayout) rootView;
    int id;
    missingId: {
      id = ViewIds.timeoutTipsTextView;
      TextView tipsTextView = ViewBindings.findChildViewById(rootView, id);
      if (tipsTextView == null) {
        break missingId;
      }

      // root and the second cast of rootView refer to one view, which is why the first two
      // constructor arguments end up identical.
      return new BaseScanInteractionTimeoutTipsBinding((ConstraintLayout) rootView, root, tipsTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BaseScanInteractionTimeoutTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here. Passing attachToParent true with a null parent
    // fails in addView.
    View root = inflater.inflate(DialogStyles.baseScanInteractionTimeoutTips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
