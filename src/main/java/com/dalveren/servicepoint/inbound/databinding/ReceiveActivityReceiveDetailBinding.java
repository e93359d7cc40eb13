/*
 * Gives typed, null-checked access to a receive-detail layout whose root is a ConstraintLayout
 * with eleven required child views. Both inflate methods inflate the layout without attaching it,
 * add it to the parent when asked, and then pass the inflated root to bind. bind looks up each
 * required child by id in a fixed order. It builds the binding from all of them, or stops at the
 * first one absent and throws with that view's resource name.
 */
package com.dalveren.servicepoint.inbound.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.spx.ui.widget.ScCommonTitle;
import com.dalveren.spx.ui.widget.PdaTextView;
import com.dalveren.servicepoint.base.widget.ScanInteractionLayout;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class ReceiveActivityReceiveDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ScCommonTitle titleBar;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatImageView backArrow;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final ScanInteractionLayout scanLayout;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final PdaTextView primaryText;

  @NonNull
  public final PdaTextView secondaryText;

  public ReceiveActivityReceiveDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScCommonTitle titleBar, @NonNull View dividerView, @NonNull AppCompatImageView backArrow,
      @NonNull ImageView iconImage, @NonNull LinearLayout leftPanel,
      @NonNull LinearLayout rightPanel, @NonNull RecyclerView recyclerList,
      @NonNull ScanInteractionLayout scanLayout, @NonNull SwipeRefreshLayout refreshLayout,
      @NonNull PdaTextView primaryText, @NonNull PdaTextView secondaryText) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.dividerView = dividerView;
    this.backArrow = backArrow;
    this.iconImage = iconImage;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.recyclerList = recyclerList;
    this.scanLayout = scanLayout;
    this.refreshLayout = refreshLayout;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiveActivityReceiveDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes have nothing to be resolved against, and the
    // view comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiveActivityReceiveDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, because inflating with attach true
    // returns the parent instead of the layout's root, and bind needs the root. The parent is
    // still passed so the root gets layout params from it.
    View root = inflater.inflate(LayoutIds.receiveActivityReceiveDetail, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiveActivityReceiveDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labelled block leaves id
    // naming the first missing view. The lookup order therefore decides which view is reported
    // when several are absent.
    missingId: {
      id = ViewIds.titleBar;
      ScCommonTitle titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // dividerView is found under the bottomDivider id. In the same way, backArrow uses
      // leadingIcon, iconImage uses trailingIcon, leftPanel uses headerLayout, rightPanel uses
      // footerLayout and primaryText uses statusText.
      id = ViewIds.bottomDivider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.leadingIcon;
      AppCompatImageView backArrow = ViewBindings.findChildViewById(rootView, id);
      if (backArrow == null) {
        break missingId;
      }

      id = ViewIds.trailingIcon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.headerLayout;
      LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = ViewIds.footerLayout;
      LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = ViewIds.recyclerList;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = ViewIds.scanLayout;
      ScanInteractionLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = ViewIds.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.statusText;
      PdaTextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = ViewIds.secondaryText;
      PdaTextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root itself is never searched for, only
      // cast, so it must be a ConstraintLayout.
      return new ReceiveActivityReceiveDetailBinding((ConstraintLayout) rootView, titleBar,
          dividerView, backArrow, iconImage, leftPanel, rightPanel, recyclerList, scanLayout,
          refreshLayout, primaryText, secondaryText);
    }
    // Turns the numeric id into its resource name for the message. For example, if titleBar
    // through recyclerList are found but scanLayout is missing, the exception carries the resource
    // name of the scanLayout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
