/*
 * Binds the general empty-state placeholder: a RelativeLayout root holding an icon and a message.
 * It uses the same ids as the empty-task placeholder but its own layout resource. bind resolves
 * the icon first and the message second. It then returns a binding that also stores the root as
 * contentLayout, or throws naming the first missing id.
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

public final class BaseLayoutEmptyViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView messageView;

  public BaseLayoutEmptyViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView,
      @NonNull RelativeLayout contentLayout, @NonNull TextView messageView) {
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
  public static BaseLayoutEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards makes inflate return the placeholder view instead
    // of the parent.
    View root = inflater.inflate(DialogStyles.base_layout_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Set before the lookup, so the error can report this id if the icon is absent.
      id = ViewIds.iconView;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root serves as contentLayout, so this step needs no id and cannot make the lookup
      // fail.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = ViewIds.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      return new BaseLayoutEmptyViewBinding((RelativeLayout) rootView, iconView, contentLayout,
          messageView);
    }
    // Resolves the numeric id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
