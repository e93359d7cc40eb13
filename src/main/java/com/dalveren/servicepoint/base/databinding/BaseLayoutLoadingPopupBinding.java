/*
 * Holds a typed handle to a loading-popup view tree whose root is a RelativeLayout with one text
 * child. inflate builds the tree from a layout resource and passes the root to bind. bind finds
 * the child by id and either builds the holder or throws an exception that names the missing id.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.spx.ui.widget.PdaTextView;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseLayoutLoadingPopupBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final PdaTextView messageText;

  public BaseLayoutLoadingPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull PdaTextView messageText) {
    this.rootView = rootView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutLoadingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, so the parent only supplies layout parameters. Attaching is
    // done by the next step, so the parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(DialogStyles.layoutBaseLayoutLoadingPopup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutLoadingPopupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      id = ViewIds.loadingPopupText;
      PdaTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type fails here with a
      // ClassCastException.
      return new BaseLayoutLoadingPopupBinding((RelativeLayout) rootView, messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
