/*
 * Binds a scan-interaction view tree whose root is a ConstraintLayout holding an image and a
 * height-limited list. inflate turns the layout resource into views and passes the root to bind.
 * bind looks up the image first and then the list, and returns a holder of typed references. If
 * either view is absent, the exception names the first id that could not be found.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.servicepoint.base.widget.MaxHeightRecyclerView;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseLayoutScanInteractionContainerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaxHeightRecyclerView recyclerView;

  public BaseLayoutScanInteractionContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout containerLayout, @NonNull ImageView imageView,
      @NonNull MaxHeightRecyclerView recyclerView) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.imageView = imageView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutScanInteractionContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(DialogStyles.layoutBaseLayoutScanInteractionContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutScanInteractionContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // containerLayout is just the root cast again, so rootView and containerLayout refer to the
      // same view. This cast runs before any lookup, so a root of the wrong type fails with a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;
      id = ViewIds.scanContainerImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // id is overwritten before each lookup so that the exception names the right view. For
      // example, if the image is found but the list is missing, id holds ViewIds.scanContainerList
      // at the break.
      id = ViewIds.scanContainerList;
      MaxHeightRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new BaseLayoutScanInteractionContainerBinding((ConstraintLayout) rootView,
          containerLayout, imageView, recyclerView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
