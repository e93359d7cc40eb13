/*
 * Binds a selectable dialog item, an image and a text inside a CusConstraintLayout root. inflate
 * creates it from the layout resource, and bind pulls out both children or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.dalveren.servicepoint.base.databinding;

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

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseDialogItemSelectBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CusImageView imageView;

  @NonNull
  public final CusTextView textView;

  public BaseDialogItemSelectBinding(@NonNull CusConstraintLayout rootView,
      @NonNull CusImageView imageView, @NonNull CusTextView textView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogItemSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the root is attached below when requested.
    View root = inflater.inflate(DialogStyles.resLayoutItemSelect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogItemSelectBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up. The image is checked before the text, so if both are missing
    // the message names only the image's resource.
    int id;
    // Leaves the block with the id of the first missing view
    missingId: {
      id = ViewIds.itemSelectImage;
      CusImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.itemSelectText;
      CusTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root passed to bind must itself be a CusConstraintLayout, or this cast throws
      // ClassCastException; both children were found only among its descendants.
      return new BaseDialogItemSelectBinding((CusConstraintLayout) rootView, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
