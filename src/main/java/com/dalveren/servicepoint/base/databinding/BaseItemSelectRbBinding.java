/*
 * Binds a selectable row built from the project's custom widgets: a custom ConstraintLayout root
 * with an icon, a label and a view named radioView. inflate creates the row from its layout
 * resource and passes it to bind. bind resolves the three children in a fixed order, icon, then
 * label, then radio, and stops at the first absent one. Callers get either a binding with all
 * three references set or a NullPointerException naming the missing id.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusTextView;
import com.dalveren.sc.common.widget.CusView;

import app.core.ViewIds;
import app.core.DialogStyles;

public final class BaseItemSelectRbBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CusImageView iconView;

  @NonNull
  public final CusTextView labelView;

  /**
   * Typed only as the base custom view, so through this field callers reach only CusView's
   * members.
   */
  @NonNull
  public final CusView radioView;

  public BaseItemSelectRbBinding(@NonNull CusConstraintLayout rootView,
      @NonNull CusImageView iconView, @NonNull CusTextView labelView,
      @NonNull CusView radioView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelView = labelView;
    this.radioView = radioView;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseItemSelectRbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added, so bind always receives the row itself rather than the
    // parent.
    View root = inflater.inflate(DialogStyles.base_item_select_rb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseItemSelectRbBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup; because lookups run in order, if icon and label are
    // present and radio is absent it ends at radio_view and the error names that id.
    int id;
    missingId: {
      id = ViewIds.icon_view;
      CusImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.label_view;
      CusTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = ViewIds.radio_view;
      CusView radioView = ViewBindings.findChildViewById(rootView, id);
      if (radioView == null) {
        break missingId;
      }

      return new BaseItemSelectRbBinding((CusConstraintLayout) rootView, iconView, labelView,
          radioView);
    }
    // Converts the failing id to its resource name, so the message identifies the view rather than
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
