/*
 * Binds a switch item layout: a ConstraintLayout root holding one CusRadioButton. inflate creates
 * the views and passes them to bind. bind looks up the radio button by id and throws, naming the
 * id, when it is missing; otherwise both references are kept in final fields.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import web.LayoutIds;
import web.ViewIds;

import com.dalveren.sc.common.widget.CusRadioButton;

public final class FragmentSwitchItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CusRadioButton radioButton;

  public FragmentSwitchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CusRadioButton radioButton) {
    this.rootView = rootView;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent without attaching, so it gets the parent's layout
    // params. It is added to parent only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(LayoutIds.FRAGMENT_SWITCH_ITEM, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwitchItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = ViewIds.RADIO_BUTTON;
      // The search covers the views below rootView, not rootView itself, so the radio button must
      // be a descendant of the root.
      CusRadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      return new FragmentSwitchItemBinding((ConstraintLayout) rootView, radioButton);
    }
    // The message names the id held in id, which here can only be RADIO_BUTTON.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
