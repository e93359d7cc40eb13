/*
 * Binds the login_item_pfb_spinner layout: a CusLinearLayout root holding a divider view and an
 * indicator TextView. The root serves as both rootView and contentLayout, leaving two children to
 * look up. inflate creates the view and passes it to bind, which throws, naming the child id, if
 * either child is absent.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

import com.dalveren.sc.common.widget.CusLinearLayout;

public final class LoginItemPfbSpinnerBinding implements ViewBinding {
  @NonNull
  public final CusLinearLayout rootView;

  /**
   * Refers to the same object as rootView; bind passes the root for both.
   */
  @NonNull
  public final CusLinearLayout contentLayout;

  @NonNull
  public final View divider1;

  @NonNull
  public final TextView tvPfbIndicator;

  public LoginItemPfbSpinnerBinding(@NonNull CusLinearLayout rootView,
      @NonNull CusLinearLayout contentLayout, @NonNull View divider1,
      @NonNull TextView tvPfbIndicator) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.divider1 = divider1;
    this.tvPfbIndicator = tvPfbIndicator;
  }

  @Override
  @NonNull
  public CusLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginItemPfbSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps attachment under this method's control; parent only
    // shapes the root's layout params.
    View root = inflater.inflate(LayoutIds.login_item_pfb_spinner, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemPfbSpinnerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The root cast runs first and outside any id lookup, so a root of the wrong type throws
    // ClassCastException, not the missing-view exception.
    missingId: {
      // The root view doubles as the content layout.
      CusLinearLayout contentLayout = (CusLinearLayout) rootView;

      // Divider first, indicator second: if both are absent, the message names ViewIds.divider1.
      id = ViewIds.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = ViewIds.tvPfbIndicator;
      TextView tvPfbIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPfbIndicator == null) {
        break missingId;
      }

      // The same root object fills both the rootView and contentLayout arguments.
      return new LoginItemPfbSpinnerBinding((CusLinearLayout) rootView, contentLayout, divider1,
          tvPfbIndicator);
    }
    // Resolves the failed id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
