/*
 * Binds a list-item layout, login_item_debug_region, whose one bound child is a CusTextView under
 * a CusConstraintLayout root. inflate creates the view and passes it to bind. bind throws, naming
 * the id, if the child is absent.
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

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusTextView;

public final class LoginItemDebugRegionBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CusTextView tvDebugItem;

  public LoginItemDebugRegionBinding(@NonNull CusConstraintLayout rootView,
      @NonNull CusTextView tvDebugItem) {
    this.rootView = rootView;
    this.tvDebugItem = tvDebugItem;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists, so callers always state the parent and whether to attach.
   */
  @NonNull
  public static LoginItemDebugRegionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.login_item_debug_region, parent, false);
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginItemDebugRegionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, a break here always reports ViewIds.tvDebugItem.
    missingId: {
      id = ViewIds.tvDebugItem;
      CusTextView tvDebugItem = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugItem == null) {
        break missingId;
      }

      // Fails with ClassCastException if the item root is not a CusConstraintLayout.
      return new LoginItemDebugRegionBinding((CusConstraintLayout) rootView, tvDebugItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
