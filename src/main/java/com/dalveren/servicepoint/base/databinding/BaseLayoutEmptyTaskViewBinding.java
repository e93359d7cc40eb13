/*
 * Binds the empty-task placeholder: a RelativeLayout root with an icon and a message. inflate
 * builds it from its layout resource and passes it to bind. bind finds the icon, then the message,
 * and stops at the first absent id. The root is stored twice, as rootView and as contentLayout.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.ViewIds;
import app.core.DialogStyles;

public final class BaseLayoutEmptyTaskViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Looked up by the id iconView.
   */
  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView messageView;

  public BaseLayoutEmptyTaskViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconView, @NonNull RelativeLayout contentLayout,
      @NonNull TextView messageView) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutEmptyTaskViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added, so bind gets the placeholder and not the parent.
    View root = inflater.inflate(DialogStyles.base_layout_empty_task_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutEmptyTaskViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // No lookup happens here: contentLayout is the root itself, so it cannot be missing and id
      // stays unchanged.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // If the icon is found but this lookup fails, id holds messageView and the error names it.
      id = ViewIds.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      return new BaseLayoutEmptyTaskViewBinding((RelativeLayout) rootView, iconView, contentLayout,
          messageView);
    }
    // Builds the message from the id left by the last lookup attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
