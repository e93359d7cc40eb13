/*
 * Gives typed, final access to thirteen children of the Layouts.baseDialogNotifyNormalNew layout
 * and to its ConstraintLayout root. inflate creates the view tree and delegates to bind, which is
 * the only place the fields' views are located. bind checks thirteen ids one after another and
 * builds the binding only when every one is found; otherwise it throws naming the first id it
 * could not find. Several fields take ids whose names differ from the field names, so the lookup
 * in bind, not the field name, tells which view a field holds.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.spx.ui.widget.PdaTextView;

import res.Layouts;
import app.core.ViewIds;

public final class BaseDialogNotifyNormalNewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * shadowView, dividerTop and dividerBottom come from ViewIds.contentLine,
   * ViewIds.buttonLineStart and ViewIds.buttonLineEnd.
   */
  @NonNull
  public final View shadowView;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  /**
   * backgroundView, iconView and progressView are plain View references looked up under
   * ViewIds.footerLine, ViewIds.centerLine and ViewIds.sideLine, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final View iconView;

  @NonNull
  public final View progressView;

  /**
   * titleView and subtitleView are the PdaTextView children with ids ViewIds.leftButton and
   * ViewIds.rightButton.
   */
  @NonNull
  public final PdaTextView titleView;

  @NonNull
  public final PdaTextView subtitleView;

  /**
   * countView, actionView, priceView and footerView map to ViewIds.contentText,
   * ViewIds.actionButton, ViewIds.extraText and ViewIds.titleText, in that order.
   */
  @NonNull
  public final TextView countView;

  @NonNull
  public final PdaTextView actionView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView footerView;

  public BaseDialogNotifyNormalNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View shadowView, @NonNull View dividerTop,
      @NonNull View dividerBottom, @NonNull View backgroundView, @NonNull View iconView,
      @NonNull View progressView, @NonNull PdaTextView titleView,
      @NonNull PdaTextView subtitleView, @NonNull TextView countView,
      @NonNull PdaTextView actionView, @NonNull TextView priceView, @NonNull TextView footerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.shadowView = shadowView;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.backgroundView = backgroundView;
    this.iconView = iconView;
    this.progressView = progressView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.countView = countView;
    this.actionView = actionView;
    this.priceView = priceView;
    this.footerView = footerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseDialogNotifyNormalNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for its layout params but not attached. The addView
    // call, made only for attachToParent true, requires a non-null parent.
    View root = inflater.inflate(Layouts.baseDialogNotifyNormalNew, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseDialogNotifyNormalNewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // The first lookup is the nested ConstraintLayout under ViewIds.contentLayout.
    // findChildViewById searches the children of rootView, so the root's own id is not matched
    // here.
    missingId: {
      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.contentLine;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      id = ViewIds.buttonLineStart;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.buttonLineEnd;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = ViewIds.footerLine;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = ViewIds.centerLine;
      View iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.sideLine;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = ViewIds.leftButton;
      PdaTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.rightButton;
      PdaTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.contentText;
      TextView countView = ViewBindings.findChildViewById(rootView, id);
      if (countView == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      PdaTextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = ViewIds.extraText;
      TextView priceView = ViewBindings.findChildViewById(rootView, id);
      if (priceView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView footerView = ViewBindings.findChildViewById(rootView, id);
      if (footerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new BaseDialogNotifyNormalNewBinding((ConstraintLayout) rootView, contentLayout,
          shadowView, dividerTop, dividerBottom, backgroundView, iconView, progressView, titleView,
          subtitleView, countView, actionView, priceView, footerView);
    }
    // If, say, only ViewIds.rightButton is absent, the first eight lookups succeed, the ninth
    // breaks out, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
