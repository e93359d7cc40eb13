/*
 * Binds a code-entry popup view tree: a ConstraintLayout root with dividers, an input field inside
 * a frame, three icons, a footer and eight text views. inflate creates the views from a layout
 * resource and passes the root to bind. bind looks up twenty children one by one in a fixed order
 * and builds a holder from them. The first child not found ends the lookup, and its resource name
 * is reported in a NullPointerException. Callers use the fields to set texts, read the input and
 * react to the icons.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BasePopupCommonInputCodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final FrameLayout inputFrame;

  @NonNull
  public final View startDivider;

  @NonNull
  public final View endDivider;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView fifthText;

  @NonNull
  public final TextView descriptionText;

  /**
   * Stores the references exactly as given without checking them. Only bind guarantees that each
   * view was actually found in the tree.
   */
  public BasePopupCommonInputCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull FrameLayout inputFrame,
      @NonNull View startDivider, @NonNull View endDivider, @NonNull EditText codeInput,
      @NonNull Space spacer, @NonNull ImageView closeIcon, @NonNull ImageView helpIcon,
      @NonNull ImageView scanIcon, @NonNull RelativeLayout footerLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView hintText, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView fourthText,
      @NonNull TextView fifthText, @NonNull TextView descriptionText) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.inputFrame = inputFrame;
    this.startDivider = startDivider;
    this.endDivider = endDivider;
    this.codeInput = codeInput;
    this.spacer = spacer;
    this.closeIcon = closeIcon;
    this.helpIcon = helpIcon;
    this.scanIcon = scanIcon;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasePopupCommonInputCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps the parent's layout parameters while
    // attaching at most once. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(DialogStyles.layoutBasePopupCommonInputCode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasePopupCommonInputCodeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Each of the twenty lookups assigns id before searching, so a break leaves the id of the
    // first absent view. A view found with the right id but a different class fails with a
    // ClassCastException on assignment instead. For example, if both the spacer and the scan icon
    // are absent, id holds ViewIds.spacer, so only the spacer is reported.
    missingId: {
      id = ViewIds.topDivider;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = ViewIds.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = ViewIds.inputFrame;
      FrameLayout inputFrame = ViewBindings.findChildViewById(rootView, id);
      if (inputFrame == null) {
        break missingId;
      }

      id = ViewIds.startDivider;
      View startDivider = ViewBindings.findChildViewById(rootView, id);
      if (startDivider == null) {
        break missingId;
      }

      id = ViewIds.endDivider;
      View endDivider = ViewBindings.findChildViewById(rootView, id);
      if (endDivider == null) {
        break missingId;
      }

      id = ViewIds.codeInput;
      EditText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // closeIcon is bound from the view with id ViewIds.iconImage.
      id = ViewIds.iconImage;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = ViewIds.helpIcon;
      ImageView helpIcon = ViewBindings.findChildViewById(rootView, id);
      if (helpIcon == null) {
        break missingId;
      }

      id = ViewIds.scanIcon;
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = ViewIds.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.hintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.firstText;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.secondText;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.thirdText;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = ViewIds.fourthText;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = ViewIds.fifthText;
      TextView fifthText = ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      // descriptionText is bound from the view with id ViewIds.infoText.
      id = ViewIds.infoText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Many of them share a
      // type, such as View or TextView, so swapping two of them would still compile but wire the
      // fields to the wrong views. The root must also be a ConstraintLayout, or the cast throws a
      // ClassCastException.
      return new BasePopupCommonInputCodeBinding((ConstraintLayout) rootView, topDivider,
          bottomDivider, inputFrame, startDivider, endDivider, codeInput, spacer, closeIcon,
          helpIcon, scanIcon, footerLayout, titleText, subtitleText, hintText, firstText,
          secondText, thirdText, fourthText, fifthText, descriptionText);
    }
    // Reached only after a break. The numeric id is turned into its resource name so the message
    // identifies which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
