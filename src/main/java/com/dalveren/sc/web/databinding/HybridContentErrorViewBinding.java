/*
 * Binds a content error layout: a ConstraintLayout root with an icon image, a PdaTextView title
 * and a plain TextView description. inflate builds the tree and calls bind. bind finds the three
 * children by id in that order and stops at the first missing one with an exception that names it.
 * It looks up the same three error ids as the default error view binding but inflates its own
 * layout resource, so the two share their lookup rules while producing different layouts.
 */
package com.dalveren.sc.web.databinding;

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

import web.LayoutIds;
import web.ViewIds;

import com.dalveren.spx.ui.widget.PdaTextView;

public final class HybridContentErrorViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final PdaTextView titleText;

  @NonNull
  public final TextView descriptionText;

  public HybridContentErrorViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconImage, @NonNull PdaTextView titleText,
      @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HybridContentErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attachToRoot false keeps the parent's layout params on the
    // root. Adding the root to parent happens only on request, and then parent must be non-null.
    View root = inflater.inflate(LayoutIds.HYBRID_CONTENT_ERROR_VIEW, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HybridContentErrorViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    // id trails the lookups: with the icon and title present and no description, the block breaks
    // with id at DESCRIPTION_TEXT, and that name appears in the exception.
    missingId: {
      id = ViewIds.ERROR_ICON_IMAGE;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.ERROR_TITLE_TEXT;
      PdaTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.DESCRIPTION_TEXT;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // Reached only when all three children exist. The root is cast to ConstraintLayout, and any
      // other root type throws ClassCastException here.
      return new HybridContentErrorViewBinding((ConstraintLayout) rootView, iconImage, titleText,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
