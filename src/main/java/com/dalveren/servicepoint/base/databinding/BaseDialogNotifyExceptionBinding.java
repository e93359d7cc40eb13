/*
 * Binds the Layouts.baseDialogNotifyException layout, a ConstraintLayout root holding two
 * dividers, an icon and four text views, to typed final fields. inflate creates the tree and hands
 * it to bind. bind resolves the seven children in a fixed order and either returns a complete
 * binding or throws naming the first id that is absent, so a binding returned by bind has no null
 * field.
 */
package com.dalveren.servicepoint.base.databinding;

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

import res.Layouts;
import app.core.ViewIds;

public final class BaseDialogNotifyExceptionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  /**
   * Resolved in bind from ViewIds.actionButton, and the view there must be a PdaTextView.
   */
  @NonNull
  public final PdaTextView messageView;

  /**
   * actionView and footerView come from ViewIds.extraText and ViewIds.titleText respectively.
   */
  @NonNull
  public final TextView actionView;

  @NonNull
  public final TextView footerView;

  public BaseDialogNotifyExceptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull ImageView iconView,
      @NonNull TextView titleView, @NonNull PdaTextView messageView, @NonNull TextView actionView,
      @NonNull TextView footerView) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.iconView = iconView;
    this.titleView = titleView;
    this.messageView = messageView;
    this.actionView = actionView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogNotifyExceptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the root takes its layout params from it.
    // addView attaches the root only when asked, which needs parent to be non-null.
    View root = inflater.inflate(Layouts.baseDialogNotifyException, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogNotifyExceptionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // The lookup order decides which id is reported when several children are missing: the
    // earliest one here, starting with ViewIds.contentLine.
    missingId: {
      id = ViewIds.contentLine;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.footerLine;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.contentText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      // findChildViewById returns the found view typed to the variable. A view under this id that
      // is not a PdaTextView therefore fails with a ClassCastException rather than taking the
      // missing-view path.
      PdaTextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = ViewIds.extraText;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new BaseDialogNotifyExceptionBinding((ConstraintLayout) rootView, topDivider,
          bottomDivider, iconView, titleView, messageView, actionView, footerView);
    }
    // getResourceName gives the id's full package:type/entry name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
