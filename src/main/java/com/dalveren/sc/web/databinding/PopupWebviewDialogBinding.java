/*
 * Binds a popup web view dialog layout with a ConstraintLayout root and a CardView child. Unlike
 * the other lookups, content is not searched for: bind reuses the root, so rootView and content
 * refer to one object and changes through either field affect the same layout. A one-argument
 * inflate serves callers that have no parent.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import web.LayoutIds;
import web.ViewIds;

public final class PopupWebviewDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ConstraintLayout content;

  public PopupWebviewDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull ConstraintLayout content) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching. With a null parent, the root's layout_ attributes
   * get no parent LayoutParams, and the caller must attach the view itself.
   */
  @NonNull
  public static PopupWebviewDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupWebviewDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, because the root is added here and not by the
    // inflater.
    View root = inflater.inflate(LayoutIds.POPUP_WEBVIEW_DIALOG, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupWebviewDialogBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    missingId: {
      id = ViewIds.CARD_VIEW;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // The root layout doubles as the content layout.
      ConstraintLayout content = (ConstraintLayout) rootView;

      // The same object fills both the root and content parameters, so getRoot() and content are
      // identical for every binding built here.
      return new PopupWebviewDialogBinding(content, cardView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
