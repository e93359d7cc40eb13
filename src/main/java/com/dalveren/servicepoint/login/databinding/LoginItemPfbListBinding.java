/*
 * Binds the login_item_pfb_list layout, a LinearLayout root holding a divider view and a name
 * TextView. The root fills both rootView and contentLayout, so only two ids are looked up. inflate
 * creates the view and calls bind, which throws naming the first child id it cannot find.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

public final class LoginItemPfbListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The very object held in rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView tvPfbName;

  /**
   * The first two arguments receive the same root from bind, so the constructor does not need
   * separate views there.
   */
  public LoginItemPfbListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull View divider1, @NonNull TextView tvPfbName) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider1 = divider1;
    this.tvPfbName = tvPfbName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemPfbListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching, if asked, is done by the next step.
    View root = inflater.inflate(LayoutIds.login_item_pfb_list, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemPfbListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The first break comes only after id is set to ViewIds.divider1, so the throw below always
    // has an id to name.
    missingId: {
      // The root view doubles as the content layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = ViewIds.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = ViewIds.tvPfbName;
      TextView tvPfbName = ViewBindings.findChildViewById(rootView, id);
      if (tvPfbName == null) {
        break missingId;
      }

      // Both this cast and the one above require a LinearLayout root; any other root throws
      // ClassCastException before any lookup.
      return new LoginItemPfbListBinding((LinearLayout) rootView, contentLayout, divider1,
          tvPfbName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
