/*
 * Binds a dialog layout that has a ConstraintLayout root and eight required children: two
 * dividers, two icons and four text views, one of them a PdaTextView. inflate inflates the layout
 * detached, attaches it to the parent on request and delegates to bind. bind checks each child by
 * id in field order and throws with the resource name of the first one not found.
 */
package com.dalveren.servicepoint.inbound.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.spx.ui.widget.PdaTextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class ReceiveDialogNotifyNormalBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final PdaTextView messageText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  public ReceiveDialogNotifyNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull ImageView leftIcon,
      @NonNull ImageView rightIcon, @NonNull TextView titleText, @NonNull PdaTextView messageText,
      @NonNull TextView subtitleText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.titleText = titleText;
    this.messageText = messageText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiveDialogNotifyNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately so that the view passed to bind is the layout root rather than
    // the parent. An attachToParent of true needs a non-null parent.
    View root = inflater.inflate(LayoutIds.receiveDialogNotifyNormal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiveDialogNotifyNormalBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so breaking out of the block reports
    // exactly the view that returned null.
    missingId: {
      id = ViewIds.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Lookups stop at the first absence. If leftIcon is missing, rightIcon and the later views
      // are never searched, and leftIcon's id is the one reported.
      id = ViewIds.leftIcon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = ViewIds.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The lookup is generic, so the declared type here is checked only by the cast on
      // assignment. A view of another type under this id would raise ClassCastException rather
      // than the missing-view error.
      id = ViewIds.messageText;
      PdaTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // All eight children were found. The root is not looked up, only cast, so it must be a
      // ConstraintLayout.
      return new ReceiveDialogNotifyNormalBinding((ConstraintLayout) rootView, topDivider,
          bottomDivider, leftIcon, rightIcon, titleText, messageText, subtitleText, footerText);
    }
    // getResourceName gives the full package, type and entry name of the id, which the
    // NullPointerException message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
