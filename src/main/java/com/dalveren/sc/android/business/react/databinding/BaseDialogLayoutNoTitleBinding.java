/*
 * Gives typed access to a dialog layout whose root is a card holding a scroll view, a button, a
 * text view and one extra view. The inflate overloads build the view tree and pass it to bind.
 * bind resolves each required child in a fixed order and throws if one is absent, so a returned
 * binding holds no null view.
 */
package com.dalveren.sc.android.business.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusButton;
import com.dalveren.sc.common.widget.CusCardView;
import com.dalveren.sc.common.widget.CusScrollView;
import com.dalveren.sc.common.widget.CusTextView;

import ui.ids.ReactIds;
import ui.ids.ReactLayouts;

public final class BaseDialogLayoutNoTitleBinding implements ViewBinding {
  @NonNull
  public final CusCardView rootView;

  @NonNull
  public final CusCardView cardView;

  @NonNull
  public final CusButton button;

  @NonNull
  public final View extraView;

  @NonNull
  public final CusScrollView scrollView;

  @NonNull
  public final CusTextView textView;

  /**
   * Each field is final and set once here, so the binding stays tied to the one view tree it was
   * built from.
   */
  public BaseDialogLayoutNoTitleBinding(@NonNull CusCardView rootView, @NonNull CusCardView cardView,
      @NonNull CusScrollView scrollView, @NonNull CusButton button, @NonNull CusTextView textView,
      @NonNull View extraView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.scrollView = scrollView;
    this.button = button;
    this.textView = textView;
    this.extraView = extraView;
  }

  @Override
  @NonNull
  public CusCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogLayoutNoTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated card stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseDialogLayoutNoTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attaching happens below, so the inflater can derive layout
    // params from it; the later addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(ReactLayouts.baseDialogLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogLayoutNoTitleBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The card is the root itself, so cardView and rootView end up as the same object, and a
      // root of another type throws ClassCastException here.
      CusCardView cardView = (CusCardView) rootView;

      id = ReactIds.scrollId;
      CusScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ReactIds.buttonId;
      CusButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ReactIds.textId;
      CusTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ReactIds.extraId;
      View extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      return new BaseDialogLayoutNoTitleBinding((CusCardView) rootView, cardView, scrollView,
          button, textView, extraView);
    }
    // getResourceName turns the numeric id into its readable resource name for the message; for
    // example, a tree lacking the button reports the name of ReactIds.buttonId.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
