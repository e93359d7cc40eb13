/*
 * Binds a test screen whose root is a scroll view containing eleven buttons, four edit fields and
 * two linear layouts. The inflate overloads create the tree and pass it to bind, which looks up
 * all seventeen children in a fixed order. If any child is missing, bind throws an exception
 * naming the first absent id; otherwise it returns a holder whose final fields keep every view of
 * that tree.
 */
package com.dalveren.sc.android.business.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusButton;
import com.dalveren.sc.common.widget.CusEditText;
import com.dalveren.sc.common.widget.CusLinearLayout;
import com.dalveren.sc.common.widget.CusScrollView;

import ui.ids.ReactIds;
import ui.ids.ReactLayouts;

/**
 * The fields are declared in an order unrelated to the constructor and bind, so a change should go
 * by name, not position.
 */
public final class ReactTestActivityBinding implements ViewBinding {
  @NonNull
  public final CusScrollView rootView;

  @NonNull
  public final CusButton eighthButton;

  @NonNull
  public final CusButton eleventhButton;

  @NonNull
  public final CusButton fifthButton;

  @NonNull
  public final CusButton firstButton;

  @NonNull
  public final CusEditText fourthInput;

  @NonNull
  public final CusLinearLayout secondLayout;

  @NonNull
  public final CusButton fourthButton;

  @NonNull
  public final CusButton ninthButton;

  @NonNull
  public final CusButton seventhButton;

  @NonNull
  public final CusButton secondButton;

  @NonNull
  public final CusEditText thirdInput;

  @NonNull
  public final CusButton sixthButton;

  @NonNull
  public final CusButton tenthButton;

  @NonNull
  public final CusButton thirdButton;

  @NonNull
  public final CusEditText secondInput;

  @NonNull
  public final CusEditText firstInput;

  @NonNull
  public final CusLinearLayout firstLayout;

  /**
   * Parameters run buttons first, then inputs, then layouts, matching the lookup order in bind;
   * since eleven parameters share one type and four share another, a misordered argument would
   * compile yet bind the wrong view.
   */
  public ReactTestActivityBinding(@NonNull CusScrollView rootView,
      @NonNull CusButton firstButton, @NonNull CusButton secondButton,
      @NonNull CusButton thirdButton, @NonNull CusButton fourthButton,
      @NonNull CusButton fifthButton, @NonNull CusButton sixthButton,
      @NonNull CusButton seventhButton, @NonNull CusButton eighthButton,
      @NonNull CusButton ninthButton, @NonNull CusButton tenthButton,
      @NonNull CusButton eleventhButton, @NonNull CusEditText firstInput,
      @NonNull CusEditText secondInput, @NonNull CusEditText thirdInput,
      @NonNull CusEditText fourthInput, @NonNull CusLinearLayout firstLayout,
      @NonNull CusLinearLayout secondLayout) {
    // Assignment is by name, so the scattered order here does not matter as long as each parameter
    // goes to the field of the same name.
    this.rootView = rootView;
    this.eighthButton = eighthButton;
    this.eleventhButton = eleventhButton;
    this.fifthButton = fifthButton;
    this.firstButton = firstButton;
    this.fourthInput = fourthInput;
    this.secondLayout = secondLayout;
    this.fourthButton = fourthButton;
    this.ninthButton = ninthButton;
    this.seventhButton = seventhButton;
    this.secondButton = secondButton;
    this.thirdInput = thirdInput;
    this.sixthButton = sixthButton;
    this.tenthButton = tenthButton;
    this.thirdButton = thirdButton;
    this.secondInput = secondInput;
    this.firstInput = firstInput;
    this.firstLayout = firstLayout;
  }

  @Override
  @NonNull
  public CusScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactTestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates without a parent, so the scroll view is left detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactTestActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the scroll view itself comes back for bind; the manual addView
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(ReactLayouts.reactTestActivityLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactTestActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Lookups go from first to eleventh button, then inputs, then layouts; this order decides
      // which id is reported when several are missing.
      id = ReactIds.firstButtonId;
      CusButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ReactIds.secondButtonId;
      CusButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ReactIds.thirdButtonId;
      CusButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = ReactIds.fourthButtonId;
      CusButton fourthButton = ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = ReactIds.fifthButtonId;
      CusButton fifthButton = ViewBindings.findChildViewById(rootView, id);
      if (fifthButton == null) {
        break missingId;
      }

      id = ReactIds.sixthButtonId;
      CusButton sixthButton = ViewBindings.findChildViewById(rootView, id);
      if (sixthButton == null) {
        break missingId;
      }

      id = ReactIds.seventhButtonId;
      CusButton seventhButton = ViewBindings.findChildViewById(rootView, id);
      if (seventhButton == null) {
        break missingId;
      }

      id = ReactIds.eighthButtonId;
      CusButton eighthButton = ViewBindings.findChildViewById(rootView, id);
      if (eighthButton == null) {
        break missingId;
      }

      id = ReactIds.ninthButtonId;
      CusButton ninthButton = ViewBindings.findChildViewById(rootView, id);
      if (ninthButton == null) {
        break missingId;
      }

      id = ReactIds.tenthButtonId;
      CusButton tenthButton = ViewBindings.findChildViewById(rootView, id);
      if (tenthButton == null) {
        break missingId;
      }

      id = ReactIds.eleventhButtonId;
      CusButton eleventhButton = ViewBindings.findChildViewById(rootView, id);
      if (eleventhButton == null) {
        break missingId;
      }

      // For example, with all buttons found but firstInput and thirdInput missing, the block exits
      // here with id equal to ReactIds.firstInputId, and thirdInput is never looked up.
      id = ReactIds.firstInputId;
      CusEditText firstInput = ViewBindings.findChildViewById(rootView, id);
      if (firstInput == null) {
        break missingId;
      }

      id = ReactIds.secondInputId;
      CusEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = ReactIds.thirdInputId;
      CusEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = ReactIds.fourthInputId;
      CusEditText fourthInput = ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
        break missingId;
      }

      // The layouts are checked last, so a tree that lacks only a layout still finds all fifteen
      // buttons and inputs first.
      id = ReactIds.firstLayoutId;
      CusLinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = ReactIds.secondLayoutId;
      CusLinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // The root is cast only once all seventeen children are found, so a root that is not a
      // scroll view throws ClassCastException instead of the missing-view exception.
      return new ReactTestActivityBinding((CusScrollView) rootView, firstButton, secondButton,
          thirdButton, fourthButton, fifthButton, sixthButton, seventhButton, eighthButton,
          ninthButton, tenthButton, eleventhButton, firstInput, secondInput, thirdInput,
          fourthInput, firstLayout, secondLayout);
    }
    // The id left in place by the block is turned into its resource name so the exception names
    // the exact child that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
