/*
 * Binds the login_pop_login_email layout, a CusCardView root holding one CusRecyclerView. inflate
 * creates the view and hands it to bind. bind throws, naming ViewIds.rvLoginEmail, if the list is
 * absent, and otherwise wraps both views.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

import com.dalveren.sc.common.widget.CusCardView;
import com.dalveren.sc.common.widget.CusRecyclerView;

public final class LoginPopLoginEmailBinding implements ViewBinding {
  @NonNull
  public final CusCardView rootView;

  @NonNull
  public final CusRecyclerView rvLoginEmail;

  public LoginPopLoginEmailBinding(@NonNull CusCardView rootView,
      @NonNull CusRecyclerView rvLoginEmail) {
    this.rootView = rootView;
    this.rvLoginEmail = rvLoginEmail;
  }

  @Override
  @NonNull
  public CusCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginPopLoginEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.login_pop_login_email, parent, false);
    // When attaching, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginPopLoginEmailBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With one lookup, any break here reports ViewIds.rvLoginEmail.
    missingId: {
      id = ViewIds.rvLoginEmail;
      CusRecyclerView rvLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (rvLoginEmail == null) {
        break missingId;
      }

      // A root that is not a CusCardView fails here with ClassCastException.
      return new LoginPopLoginEmailBinding((CusCardView) rootView, rvLoginEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
