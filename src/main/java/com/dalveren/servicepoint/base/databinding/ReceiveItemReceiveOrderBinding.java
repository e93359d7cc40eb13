/*
 * Binds a layout of three nested ConstraintLayouts, a plain View, a ProgressBar and five TextViews
 * to typed fields. inflate builds the tree from the DialogStyles layout and calls bind. bind
 * resolves each child by id in declaration order and throws with the name of the first absent id,
 * so only a complete set of views reaches the constructor.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class ReceiveItemReceiveOrderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final ConstraintLayout thirdLayout;

  /**
   * Typed as plain View, so it offers only View methods unless the caller casts it.
   */
  @NonNull
  public final View view;

  /**
   * Required like every other child: a layout without it makes bind fail rather than yield a
   * binding with no progress bar.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  public ReceiveItemReceiveOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout firstLayout, @NonNull ConstraintLayout secondLayout, @NonNull ConstraintLayout thirdLayout,
      @NonNull View view, @NonNull ProgressBar progressBar, @NonNull TextView firstTextView,
      @NonNull TextView secondTextView, @NonNull TextView thirdTextView, @NonNull TextView fourthTextView,
      @NonNull TextView fifthTextView) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.view = view;
    this.progressBar = progressBar;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks start with the three layouts. For example, if both receiveOrderView and
   * receiveOrderFifthTextView are missing, the message names receiveOrderView because it is
   * checked first.
   */
  @NonNull
  public static ReceiveItemReceiveOrderBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the failing id survives the break and can be named after
    // it.
    int id;
    missingId: {
      id = ViewIds.receiveOrderFirstLayout;
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderSecondLayout;
      ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderThirdLayout;
      ConstraintLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderView;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderProgressBar;
      // A view with this id that is not a ProgressBar throws ClassCastException at this assignment
      // instead of reaching the missing-id path.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderFirstTextView;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderSecondTextView;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderThirdTextView;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderFourthTextView;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveOrderFifthTextView;
      TextView fifthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fifthTextView == null) {
        break missingId;
      }

      // The unchecked cast of rootView comes last, after every lookup has passed. The TextView and
      // ConstraintLayout arguments must stay in parameter order, since a swap between same-typed
      // ones still compiles.
      return new ReceiveItemReceiveOrderBinding((ConstraintLayout) rootView, firstLayout, secondLayout, thirdLayout, view,
          progressBar, firstTextView, secondTextView, thirdTextView, fourthTextView, fifthTextView);
    }
    // getResourceName turns the int id into its resource name for the message, and itself throws
    // Resources.NotFoundException for an unknown id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ReceiveItemReceiveOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout's own root while parent still
    // supplies its layout parameters.
    View root = inflater.inflate(DialogStyles.receiveItemReceiveOrder, parent, false);
    // A null parent with attachToParent true fails here with NullPointerException, before bind
    // checks any view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
