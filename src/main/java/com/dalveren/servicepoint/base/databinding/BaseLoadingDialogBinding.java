/*
 * Binds a loading-dialog view tree whose root is a FrameLayout holding a progress bar and a
 * message text. inflate creates the views from a layout resource and passes the root to bind. bind
 * finds the bar and then the text, returning a holder of both. If either is missing, the exception
 * names the first id that was not found.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusProgressBar;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseLoadingDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CusProgressBar progressBar;

  @NonNull
  public final TextView messageText;

  public BaseLoadingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull CusProgressBar progressBar, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that addView below is the only attach step. The
    // parent is still passed so its layout parameters apply.
    View root = inflater.inflate(DialogStyles.layoutBaseLoadingDialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLoadingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = ViewIds.progressBar;
      CusProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // If the progress bar was found but this text is missing, id holds ViewIds.progressText when
      // the block is left, and the message names that id.
      id = ViewIds.progressText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other type throws a ClassCastException here.
      return new BaseLoadingDialogBinding((FrameLayout) rootView, progressBar, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
