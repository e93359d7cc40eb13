/*
 * Binds a scanner hint item whose root is a FrameLayout: inflate builds it from
 * LayoutIds.itemScannerHint, and bind finds two images, a switch and four text views by id. The
 * lookups run one after another, and the first null ends binding with a NullPointerException
 * naming the missing resource. Several fields have names unlike the ids they come from, and only
 * bind records which id fills which field.
 */
package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class HomeItemScannerHintBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView arrowImage;

  /**
   * Filled from the view with id ViewIds.toggleSwitch.
   */
  @NonNull
  public final Switch bluetoothSwitch;

  @NonNull
  public final TextView titleView;

  /**
   * Filled from the view with id ViewIds.hintSubtitleText.
   */
  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView hintView;

  /**
   * Filled from the view with id ViewIds.actionText.
   */
  @NonNull
  public final TextView contentView;

  public HomeItemScannerHintBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconImage,
      @NonNull ImageView arrowImage, @NonNull Switch bluetoothSwitch, @NonNull TextView titleView,
      @NonNull TextView statusView, @NonNull TextView hintView, @NonNull TextView contentView) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.bluetoothSwitch = bluetoothSwitch;
    this.titleView = titleView;
    this.statusView = statusView;
    this.hintView = hintView;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemScannerHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below calls addView on the parent, which
    // must then be non-null.
    View root = inflater.inflate(LayoutIds.itemScannerHint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemScannerHintBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The icon and arrow use the hint-specific ids ViewIds.hintIconImage and
      // ViewIds.hintArrowImage, not the shared iconImage and arrowImage ids.
      id = ViewIds.hintIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.hintArrowImage;
      ImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = ViewIds.toggleSwitch;
      Switch bluetoothSwitch = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothSwitch == null) {
        break missingId;
      }

      id = ViewIds.hintTitleText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.hintSubtitleText;
      TextView statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all seven views are found; any other root type
      // throws ClassCastException here.
      return new HomeItemScannerHintBinding((FrameLayout) rootView, iconImage, arrowImage,
          bluetoothSwitch, titleView, statusView, hintView, contentView);
    }
    // For example, if only the action text is missing, id still holds ViewIds.actionText and the
    // message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
