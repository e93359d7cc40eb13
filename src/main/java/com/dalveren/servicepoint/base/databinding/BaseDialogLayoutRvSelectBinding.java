/*
 * Wraps the views of the Layouts.baseDialogLayoutRvSelect layout, whose root is a card, in one
 * object with typed final fields. Callers either call inflate, which builds the view tree and
 * delegates to bind, or call bind on a tree they already have. bind looks up each required child
 * in a fixed order and throws on the first one it cannot find, so a binding it returns has no null
 * field.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusButton;
import com.dalveren.sc.common.widget.CusCardView;
import com.dalveren.sc.common.widget.CusRecyclerView;
import com.dalveren.sc.common.widget.CusTextView;

import res.Layouts;
import app.core.ViewIds;

public final class BaseDialogLayoutRvSelectBinding implements ViewBinding {
  @NonNull
  public final CusCardView rootView;

  @NonNull
  public final CusRecyclerView recyclerView;

  @NonNull
  public final CusButton button;

  /**
   * Filled from the child with id ViewIds.headerText, while subtitleView below comes from
   * ViewIds.titleText.
   */
  @NonNull
  public final CusTextView titleView;

  @NonNull
  public final CusTextView subtitleView;

  @NonNull
  public final View divider;

  public BaseDialogLayoutRvSelectBinding(@NonNull CusCardView rootView,
      @NonNull CusRecyclerView recyclerView, @NonNull CusButton button,
      @NonNull CusTextView titleView, @NonNull CusTextView subtitleView, @NonNull View divider) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.button = button;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.divider = divider;
  }

  @Override
  @NonNull
  public CusCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogLayoutRvSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater give the root the parent's
    // layout params without adding it. The explicit addView below does the attaching, and it needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(Layouts.baseDialogLayoutRvSelect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogLayoutRvSelectBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Any failed lookup breaks out of this block to the throw below, so the return inside it runs
    // only when all five lookups succeed.
    missingId: {
      id = ViewIds.recyclerView;
      CusRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      CusButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.headerText;
      CusTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      CusTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.listBottomLine;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a CusCardView, and any other root type gives a
      // ClassCastException here.
      return new BaseDialogLayoutRvSelectBinding((CusCardView) rootView, recyclerView, button,
          titleView, subtitleView, divider);
    }
    // For example, if only the button lookup fails, id still holds ViewIds.actionButton, so the
    // message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
