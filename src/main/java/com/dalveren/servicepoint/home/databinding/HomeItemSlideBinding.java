/*
 * Binds a slide item layout with an image, a badge image and a title text: inflate builds it from
 * LayoutIds.itemSlide, and bind resolves the three children before returning. A missing child ends
 * binding with a NullPointerException that names it.
 */
package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusTextView;

import res.LayoutIds;
import res.ViewIds;

public final class HomeItemSlideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CusImageView imageView;

  @NonNull
  public final CusImageView badgeImage;

  /**
   * Looked up with ViewIds.label, the same id the first menu item layout uses for its label.
   */
  @NonNull
  public final CusTextView titleText;

  public HomeItemSlideBinding(@NonNull ConstraintLayout rootView, @NonNull CusImageView imageView,
      @NonNull CusImageView badgeImage, @NonNull CusTextView titleText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.badgeImage = badgeImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeItemSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below calls addView on the parent, which
    // must then be non-null.
    View root = inflater.inflate(LayoutIds.itemSlide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeItemSlideBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.imageView;
      CusImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.badgeImage;
      CusImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewIds.label;
      CusTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; here this is the plain androidx type, not one of the
      // Cus widget classes the other bindings cast to.
      return new HomeItemSlideBinding((ConstraintLayout) rootView, imageView, badgeImage, titleText);
    }
    // For example, with the image and badge present but the label absent, id is ViewIds.label when
    // the block is left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
