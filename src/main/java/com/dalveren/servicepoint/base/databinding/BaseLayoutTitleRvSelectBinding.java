/*
 * Binds a card-style view tree with an icon, a title, an action text and a recycler list. inflate
 * creates the views from a layout resource and hands the root to bind. bind looks up the four
 * children in a fixed order and builds a holder whose fields give direct typed access. The first
 * child that cannot be found stops the lookup and is named in a NullPointerException.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusCardView;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusRecyclerView;
import com.dalveren.sc.common.widget.CusTextView;
import com.dalveren.spx.ui.widget.PdaTextView;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseLayoutTitleRvSelectBinding implements ViewBinding {
  @NonNull
  public final CusCardView rootView;

  @NonNull
  public final CusImageView iconImage;

  @NonNull
  public final CusRecyclerView recyclerView;

  @NonNull
  public final PdaTextView titleText;

  @NonNull
  public final CusTextView actionText;

  public BaseLayoutTitleRvSelectBinding(@NonNull CusCardView rootView,
      @NonNull CusImageView iconImage, @NonNull CusRecyclerView recyclerView,
      @NonNull PdaTextView titleText, @NonNull CusTextView actionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public CusCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseLayoutTitleRvSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached lets the parent supply layout parameters without adding the view twice.
    // A null parent combined with attachToParent true fails at addView.
    View root = inflater.inflate(DialogStyles.layoutBaseLayoutTitleRvSelect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseLayoutTitleRvSelectBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    missingId: {
      // Lookups run in the order icon, list, title, action, and id keeps the last one tried. For
      // example, if the title and the action text are both absent, the break happens with id equal
      // to ViewIds.titleText, so only the title is reported.
      id = ViewIds.iconImage;
      CusImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      CusRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      PdaTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // actionText is bound from the view whose id is ViewIds.infoText.
      id = ViewIds.infoText;
      CusTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The root must be a CusCardView, otherwise this cast throws a ClassCastException.
      return new BaseLayoutTitleRvSelectBinding((CusCardView) rootView, iconImage, recyclerView,
          titleText, actionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
