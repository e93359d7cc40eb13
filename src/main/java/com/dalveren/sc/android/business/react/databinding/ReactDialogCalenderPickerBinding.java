/*
 * Binds a calendar picker dialog: a constraint-layout root holding a title, a calendar, a nested
 * picker layout with an image, and three text views. inflate creates the tree and passes it to
 * bind. bind looks up the seven children in a fixed order, stops at the first one missing and
 * throws naming its id. Otherwise it builds a holder whose fields stay fixed to that tree.
 */
package com.dalveren.sc.android.business.react.databinding;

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
import com.dalveren.sc.ui.calendar.CalendarView;
import com.dalveren.spx.ui.widget.PdaTextView;

import ui.ids.ReactIds;
import ui.ids.ReactLayouts;

public final class ReactDialogCalenderPickerBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CalendarView calendar;

  @NonNull
  public final CusConstraintLayout pickerLayout;

  @NonNull
  public final CusImageView image;

  @NonNull
  public final CusTextView firstText;

  @NonNull
  public final CusTextView secondText;

  @NonNull
  public final CusTextView thirdText;

  @NonNull
  public final PdaTextView titleText;

  /**
   * Parameters follow bind's lookup order, with titleText second, not the field order, so the call
   * in bind has to keep this same sequence.
   */
  public ReactDialogCalenderPickerBinding(@NonNull CusConstraintLayout rootView,
      @NonNull PdaTextView titleText, @NonNull CalendarView calendar,
      @NonNull CusConstraintLayout pickerLayout, @NonNull CusImageView image,
      @NonNull CusTextView firstText, @NonNull CusTextView secondText,
      @NonNull CusTextView thirdText) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.pickerLayout = pickerLayout;
    this.image = image;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactDialogCalenderPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attachToRoot is false so bind receives the dialog
    // root; attaching needs a non-null parent.
    View root = inflater.inflate(ReactLayouts.reactDialogCalenderPickerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactDialogCalenderPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The title is checked first, so a tree missing both the title and the calendar reports the
      // title's id.
      id = ReactIds.titleId;
      PdaTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ReactIds.calendarId;
      CalendarView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = ReactIds.pickerLayoutId;
      // The lookup searches the root's descendants, so this nested layout is a different view from
      // rootView even though both have the same type.
      CusConstraintLayout pickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickerLayout == null) {
        break missingId;
      }

      id = ReactIds.imageId;
      CusImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // All three text views share a type, so swapping two of these ids would still compile and
      // bind the wrong view to a field.
      id = ReactIds.firstTextId;
      CusTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ReactIds.secondTextId;
      CusTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ReactIds.thirdTextId;
      CusTextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The root is cast only after all seven children are found, so a mis-typed root shows up as
      // ClassCastException only for an otherwise complete tree.
      return new ReactDialogCalenderPickerBinding((CusConstraintLayout) rootView, titleText,
          calendar, pickerLayout, image, firstText, secondText, thirdText);
    }
    // For example, if every child but secondText is present, id still holds ReactIds.secondTextId
    // here, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
