/*
 * Binds a menu item layout that holds a content container and a label: inflate builds it from
 * LayoutIds.itemMenuItem1, and bind checks for both children before returning. A missing child
 * ends binding with a NullPointerException that names it.
 */
package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusLinearLayout;
import com.dalveren.sc.common.widget.CusTextView;

import res.LayoutIds;
import res.ViewIds;

public final class HomeItemMenuItem1Binding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  /**
   * Same object as rootView; both come from the cast root.
   */
  @NonNull
  public final CusConstraintLayout root;

  @NonNull
  public final CusLinearLayout contentLayout;

  @NonNull
  public final CusTextView label;

  public HomeItemMenuItem1Binding(@NonNull CusConstraintLayout rootView,
      @NonNull CusConstraintLayout root, @NonNull CusLinearLayout contentLayout,
      @NonNull CusTextView label) {
    this.rootView = rootView;
    this.root = root;
    this.contentLayout = contentLayout;
    this.label = label;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemMenuItem1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below calls addView on the parent, which
    // must then be non-null.
    View root = inflater.inflate(LayoutIds.itemMenuItem1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemMenuItem1Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Taken from the root by a cast before any lookup, so it never triggers the missing-view
      // path; a root that is not a CusConstraintLayout throws ClassCastException.
      CusConstraintLayout root = (CusConstraintLayout) rootView;

      id = ViewIds.contentLayout;
      CusLinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This lookup is reached only when contentLayout was found, so a missing label is reported
      // only after the content layout check passes.
      id = ViewIds.label;
      CusTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new HomeItemMenuItem1Binding((CusConstraintLayout) rootView, root, contentLayout,
          label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
