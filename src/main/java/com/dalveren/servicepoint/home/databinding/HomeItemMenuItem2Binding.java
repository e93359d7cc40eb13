/*
 * Binds a two-line menu item with an icon, a trailing arrow and title and subtitle texts: inflate
 * builds it from LayoutIds.itemMenuItem2, and bind finds six views in a fixed order before
 * building the binding. The first view not found ends binding with a NullPointerException naming
 * it. Unlike the first menu item binding, the root field here is a separate view found by id, not
 * the layout root itself.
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
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusTextView;

import res.LayoutIds;
import res.ViewIds;

public final class HomeItemMenuItem2Binding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  /**
   * Found by the id ViewIds.rootView below the layout root, so it is a different object from
   * rootView.
   */
  @NonNull
  public final CusConstraintLayout root;

  @NonNull
  public final CusConstraintLayout innerLayout;

  @NonNull
  public final CusImageView iconImage;

  @NonNull
  public final CusImageView arrowImage;

  @NonNull
  public final CusTextView titleText;

  @NonNull
  public final CusTextView subtitleText;

  public HomeItemMenuItem2Binding(@NonNull CusConstraintLayout rootView,
      @NonNull CusConstraintLayout root, @NonNull CusConstraintLayout innerLayout,
      @NonNull CusImageView iconImage, @NonNull CusImageView arrowImage,
      @NonNull CusTextView titleText, @NonNull CusTextView subtitleText) {
    this.rootView = rootView;
    this.root = root;
    this.innerLayout = innerLayout;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemMenuItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below calls addView on the parent, which
    // must then be non-null.
    View root = inflater.inflate(LayoutIds.itemMenuItem2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemMenuItem2Binding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // findChildViewById searches the views under rootView and skips rootView itself, so this
      // needs a descendant with this id.
      id = ViewIds.rootView;
      CusConstraintLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

      id = ViewIds.innerLayout;
      CusConstraintLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = ViewIds.iconImage;
      CusImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.arrowImage;
      CusImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      CusTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      CusTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // rootView is cast only after all six lookups succeed, so a layout that lacks a view fails
      // with the NullPointerException before the cast is tried.
      return new HomeItemMenuItem2Binding((CusConstraintLayout) rootView, root, innerLayout,
          iconImage, arrowImage, titleText, subtitleText);
    }
    // Example: with the icon found but the arrow missing, id is ViewIds.arrowImage here and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
