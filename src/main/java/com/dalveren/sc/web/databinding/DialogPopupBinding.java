/*
 * Holds typed references to a popup dialog layout: a ConstraintLayout root with a content layout,
 * four divider views, a title, a PdaTextView message, and confirm and cancel text views. Callers
 * either inflate the layout through inflate, which then calls bind, or pass an already inflated
 * tree to bind directly. bind looks up each child by id in a fixed order and builds the binding
 * only when all nine are found. The first child that is absent ends the lookup with an exception
 * naming its resource. Every field is final and set once, so a binding keeps pointing at the same
 * views for its whole life.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import web.LayoutIds;
import web.ViewIds;

import com.dalveren.spx.ui.widget.PdaTextView;

public final class DialogPopupBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View bodyDivider;

  @NonNull
  public final View actionDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final PdaTextView messageText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView cancelText;

  /**
   * Stores the views as given without checking them; only bind guarantees that every argument is
   * non-null and of the right type.
   */
  public DialogPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull View headerDivider,
      @NonNull View footerDivider, @NonNull View bodyDivider, @NonNull View actionDivider,
      @NonNull TextView titleText, @NonNull PdaTextView messageText,
      @NonNull TextView confirmText, @NonNull TextView cancelText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.headerDivider = headerDivider;
    this.footerDivider = footerDivider;
    this.bodyDivider = bodyDivider;
    this.actionDivider = actionDivider;
    this.titleText = titleText;
    this.messageText = messageText;
    this.confirmText = confirmText;
    this.cancelText = cancelText;
  }

  /**
   * Returns the root stored by the constructor, typed as ConstraintLayout rather than the plain
   * View the interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with parent but with attachToRoot false, so the parent supplies LayoutParams for the
   * root's layout attributes, and then attaches by hand only when asked. A true attachToParent
   * therefore needs a non-null parent. Either way the result goes through bind, which throws if
   * the layout lacks a required child.
   */
  @NonNull
  public static DialogPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.DIALOG_POPUP, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPopupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the exception below.
    int id;
    // id is overwritten before each lookup, so after a break it holds the view that was not found.
    // For example, if the title is missing, the first five lookups succeed and id is left at
    // TITLE_TEXT.
    missingId: {
      id = ViewIds.CONTENT_LAYOUT;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.HEADER_DIVIDER;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = ViewIds.FOOTER_DIVIDER;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = ViewIds.BODY_DIVIDER;
      View bodyDivider = ViewBindings.findChildViewById(rootView, id);
      if (bodyDivider == null) {
        break missingId;
      }

      id = ViewIds.ACTION_DIVIDER;
      View actionDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionDivider == null) {
        break missingId;
      }

      id = ViewIds.TITLE_TEXT;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.MESSAGE_TEXT;
      PdaTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.CONFIRM_TEXT;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = ViewIds.CANCEL_TEXT;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The cast assumes the layout's root is a
      // ConstraintLayout; any other root type throws ClassCastException here.
      return new DialogPopupBinding((ConstraintLayout) rootView, contentLayout, headerDivider,
          footerDivider, bodyDivider, actionDivider, titleText, messageText, confirmText,
          cancelText);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
