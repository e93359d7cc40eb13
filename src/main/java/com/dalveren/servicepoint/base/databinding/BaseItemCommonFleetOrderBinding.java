/*
 * Gives typed access to the views of the Layouts.baseItemCommonFleetOrder layout: a
 * ConstraintLayout root with a nested layout, an icon, four text views and two dividers. inflate
 * creates the tree and hands it to bind. bind resolves eight ids in a fixed order and builds the
 * binding only after every one is found, so callers get either all views or an exception naming
 * the first missing id.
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

import res.Layouts;
import app.core.ViewIds;

public final class BaseItemCommonFleetOrderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * headerDivider and footerDivider come from ViewIds.orderTopLine and ViewIds.orderBottomLine.
   */
  @NonNull
  public final View headerDivider;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  /**
   * statusView and timeView are read from ViewIds.orderStatusText and ViewIds.orderTimeText, and
   * all four text fields only need to be TextView instances.
   */
  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final View footerDivider;

  public BaseItemCommonFleetOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View headerDivider,
      @NonNull ImageView iconView, @NonNull TextView titleView, @NonNull TextView subtitleView,
      @NonNull TextView statusView, @NonNull TextView timeView, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerDivider = headerDivider;
    this.iconView = iconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.statusView = statusView;
    this.timeView = timeView;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseItemCommonFleetOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but is not attached to here. The later
    // addView attaches the root, and it needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(Layouts.baseItemCommonFleetOrder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseItemCommonFleetOrderBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Lookups run from ViewIds.orderLayout to ViewIds.orderBottomLine. A root missing both
    // orderIcon and orderTimeText is reported for orderIcon, the earlier of the two.
    missingId: {
      id = ViewIds.orderLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.orderTopLine;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = ViewIds.orderIcon;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.orderTitleText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.orderSubtitleText;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.orderStatusText;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = ViewIds.orderTimeText;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = ViewIds.orderBottomLine;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new BaseItemCommonFleetOrderBinding((ConstraintLayout) rootView, contentLayout,
          headerDivider, iconView, titleView, subtitleView, statusView, timeView, footerDivider);
    }
    // Reached only through a break, so id names the failed lookup. getResourceName turns it into
    // the package:type/entry text used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
