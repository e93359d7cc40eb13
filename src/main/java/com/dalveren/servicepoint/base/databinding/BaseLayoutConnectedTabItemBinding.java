/*
 * Binds one connected-tab item: a ConstraintLayout root with a title TextView. inflate builds the
 * item from its layout resource and gives it to bind. bind finds the title by id and returns both
 * references, or throws a NullPointerException naming the id when the title is absent.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.ViewIds;
import app.core.DialogStyles;

public final class BaseLayoutConnectedTabItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView titleView;

  public BaseLayoutConnectedTabItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutConnectedTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent only after it is inflated detached, so the returned root is
    // the item itself.
    View root = inflater.inflate(DialogStyles.base_layout_connected_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutConnectedTabItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout's id is tab_title_view even though the field is titleView; if the id changes in
      // the layout, this lookup must change with it.
      id = ViewIds.tab_title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new BaseLayoutConnectedTabItemBinding((ConstraintLayout) rootView, titleView);
    }
    // Reached only after the break above, so the name is always that of tab_title_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
