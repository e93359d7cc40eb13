/*
 * Binds the login_item_login_email layout: an ImageView and a TextView under a CusConstraintLayout
 * root. inflate builds the view from the layout and hands it to bind. bind looks up the icon
 * first, then the address text, and throws naming whichever is absent first.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

import com.dalveren.sc.common.widget.CusConstraintLayout;

public final class LoginItemLoginEmailBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final ImageView ivEmailIcon;

  @NonNull
  public final TextView tvEmailAddress;

  public LoginItemLoginEmailBinding(@NonNull CusConstraintLayout rootView,
      @NonNull ImageView ivEmailIcon, @NonNull TextView tvEmailAddress) {
    this.rootView = rootView;
    this.ivEmailIcon = ivEmailIcon;
    this.tvEmailAddress = tvEmailAddress;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemLoginEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only shapes the root's layout params; attaching happens
    // below when requested.
    View root = inflater.inflate(LayoutIds.login_item_login_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemLoginEmailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves id at the failed lookup: if the icon is found and the text is not, the
    // message names ViewIds.tvEmailAddress.
    missingId: {
      id = ViewIds.ivEmailIcon;
      ImageView ivEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailIcon == null) {
        break missingId;
      }

      id = ViewIds.tvEmailAddress;
      TextView tvEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailAddress == null) {
        break missingId;
      }

      // The cast requires a CusConstraintLayout root and throws ClassCastException otherwise.
      return new LoginItemLoginEmailBinding((CusConstraintLayout) rootView, ivEmailIcon,
          tvEmailAddress);
    }
    // The message carries the resource name, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
