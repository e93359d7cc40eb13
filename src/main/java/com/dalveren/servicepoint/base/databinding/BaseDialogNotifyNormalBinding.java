/*
 * Holds typed references to the six children of the Layouts.baseDialogNotifyNormal layout plus its
 * ConstraintLayout root. inflate builds the tree and forwards it to bind. bind checks each child
 * in turn and throws on the first absent id instead of returning a partly filled binding.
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

import com.dalveren.spx.ui.widget.PdaTextView;

import res.Layouts;
import app.core.ViewIds;

public final class BaseDialogNotifyNormalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * topDivider and bottomDivider are read from ViewIds.topLine and ViewIds.contentLine.
   */
  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView titleView;

  /**
   * Taken from ViewIds.actionButton, so code that sets the message text writes to the view
   * carrying that id.
   */
  @NonNull
  public final PdaTextView messageView;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final TextView actionView;

  public BaseDialogNotifyNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull TextView titleView,
      @NonNull PdaTextView messageView, @NonNull TextView hintView, @NonNull TextView actionView) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.titleView = titleView;
    this.messageView = messageView;
    this.hintView = hintView;
    this.actionView = actionView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogNotifyNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the parent's layout params on the root. When
    // attachToParent is true, addView is called, which needs a non-null parent.
    View root = inflater.inflate(Layouts.baseDialogNotifyNormal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogNotifyNormalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // There are six lookups, and each breaks to the throw on null. For instance, a layout lacking
    // ViewIds.extraText passes the first four checks and is reported as missing that id.
    missingId: {
      id = ViewIds.topLine;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.contentLine;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ViewIds.contentText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      PdaTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = ViewIds.extraText;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root, and other root types fail here with a
      // ClassCastException.
      return new BaseDialogNotifyNormalBinding((ConstraintLayout) rootView, topDivider,
          bottomDivider, titleView, messageView, hintView, actionView);
    }
    // Reached only through a break, so id is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
