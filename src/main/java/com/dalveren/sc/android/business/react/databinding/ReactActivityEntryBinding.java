/*
 * Binds the entry screen's constraint-layout root to its two required children, a text view and an
 * edit field. inflate creates the tree, optionally attaches it, and hands it to bind. bind looks
 * up the children in a fixed order, throws an exception naming the first one that is missing, and
 * otherwise returns a holder for the root and both children.
 */
package com.dalveren.sc.android.business.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusEditText;
import com.dalveren.spx.ui.widget.PdaTextView;

import ui.ids.ReactIds;
import ui.ids.ReactLayouts;

public final class ReactActivityEntryBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CusEditText editText;

  @NonNull
  public final PdaTextView pdaText;

  public ReactActivityEntryBinding(@NonNull CusConstraintLayout rootView,
      @NonNull PdaTextView pdaText, @NonNull CusEditText editText) {
    this.rootView = rootView;
    this.pdaText = pdaText;
    this.editText = editText;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactActivityEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactActivityEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the inflated root rather than the parent, so bind
    // receives the view it expects even when the view is then added to a parent.
    View root = inflater.inflate(ReactLayouts.reactActivityEntryLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactActivityEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The text view is checked before the edit field, so when both are missing the exception
      // names the text view's id.
      id = ReactIds.pdaId;
      PdaTextView pdaText = ViewBindings.findChildViewById(rootView, id);
      if (pdaText == null) {
        break missingId;
      }

      id = ReactIds.editId;
      CusEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a root of the wrong type throws
      // ClassCastException, not the missing-view exception.
      return new ReactActivityEntryBinding((CusConstraintLayout) rootView, pdaText, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
