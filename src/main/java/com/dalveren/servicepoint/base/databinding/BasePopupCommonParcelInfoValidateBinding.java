/*
 * Binds one inflated dialog layout to typed references, so callers reach its child views through
 * final fields instead of repeated lookups. inflate builds the view tree from the DialogStyles
 * layout and hands its root to bind. bind resolves each required child by id, stops at the first
 * absent one, and otherwise passes all references to the constructor. The resulting object holds
 * no other state, and each field keeps pointing at the same view for as long as the caller keeps
 * the binding.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.core.DialogStyles;
import app.core.ViewIds;

/**
 * Implements ViewBinding, so code written against that interface reaches the tree only through
 * getRoot. Every other view is exposed as a public final field that the constructor sets once and
 * never reassigns.
 */
public final class BasePopupCommonParcelInfoValidateBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind fills it by casting the view it was given, so it is the same
   * object the inflater returned.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The five plain View fields are typed only as View, so callers that need more than basic View
   * methods must cast them themselves.
   */
  @NonNull
  public final View firstView;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  @NonNull
  public final View fourthView;

  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final ConstraintLayout thirdLayout;

  @NonNull
  public final View fifthView;

  /**
   * The four EditText fields refer to the live views in the dialog, so reading or changing text
   * through this binding acts on what the user sees.
   */
  @NonNull
  public final EditText firstEditText;

  @NonNull
  public final EditText secondEditText;

  @NonNull
  public final EditText thirdEditText;

  @NonNull
  public final EditText fourthEditText;

  @NonNull
  public final Space space;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final TextView fifthTextView;

  @NonNull
  public final TextView sixthTextView;

  @NonNull
  public final TextView seventhTextView;

  @NonNull
  public final TextView eighthTextView;

  @NonNull
  public final TextView ninthTextView;

  @NonNull
  public final TextView tenthTextView;

  @NonNull
  public final TextView eleventhTextView;

  @NonNull
  public final TextView twelfthTextView;

  @NonNull
  public final TextView thirteenthTextView;

  @NonNull
  public final TextView fourteenthTextView;

  @NonNull
  public final TextView fifteenthTextView;

  @NonNull
  public final TextView sixteenthTextView;

  public BasePopupCommonParcelInfoValidateBinding(@NonNull ConstraintLayout rootView, @NonNull View firstView,
      @NonNull View secondView, @NonNull View thirdView, @NonNull View fourthView, @NonNull ConstraintLayout firstLayout,
      @NonNull ConstraintLayout secondLayout, @NonNull ConstraintLayout thirdLayout, @NonNull View fifthView,
      @NonNull EditText firstEditText, @NonNull EditText secondEditText, @NonNull EditText thirdEditText, @NonNull EditText fourthEditText,
      @NonNull Space space, @NonNull ImageView imageView, @NonNull ScrollView scrollView,
      @NonNull TextView firstTextView, @NonNull TextView secondTextView, @NonNull TextView thirdTextView,
      @NonNull TextView fourthTextView, @NonNull TextView fifthTextView, @NonNull TextView sixthTextView, @NonNull TextView seventhTextView,
      @NonNull TextView eighthTextView, @NonNull TextView ninthTextView, @NonNull TextView tenthTextView, @NonNull TextView eleventhTextView,
      @NonNull TextView twelfthTextView, @NonNull TextView thirteenthTextView, @NonNull TextView fourteenthTextView, @NonNull TextView fifteenthTextView,
      @NonNull TextView sixteenthTextView) {
    this.rootView = rootView;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fourthView = fourthView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.fifthView = fifthView;
    this.firstEditText = firstEditText;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.fourthEditText = fourthEditText;
    this.space = space;
    this.imageView = imageView;
    this.scrollView = scrollView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.fifthTextView = fifthTextView;
    this.sixthTextView = sixthTextView;
    this.seventhTextView = seventhTextView;
    this.eighthTextView = eighthTextView;
    this.ninthTextView = ninthTextView;
    this.tenthTextView = tenthTextView;
    this.eleventhTextView = eleventhTextView;
    this.twelfthTextView = twelfthTextView;
    this.thirteenthTextView = thirteenthTextView;
    this.fourteenthTextView = fourteenthTextView;
    this.fifteenthTextView = fifteenthTextView;
    this.sixteenthTextView = sixteenthTextView;
  }

  /**
   * Returns ConstraintLayout rather than plain View as a covariant return, so callers can use
   * layout methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Resolves the children in a fixed order and reports only the first one that is absent. If
   * several ids are missing, the error names the one checked earliest; for example,
   * validateFirstView is reported before validateSecondView.
   */
  @NonNull
  public static BasePopupCommonParcelInfoValidateBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed, which is turned into a name below.
    int id;
    // The block ends in a return, so it can never complete normally. Reaching the code after it
    // always means one of the null checks broke out.
    missingId: {
      id = ViewIds.validateFirstView;
      // The result is null when no child with this id exists, which the next check turns into the
      // error path.
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = ViewIds.validateSecondView;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = ViewIds.validateThirdView;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      id = ViewIds.validateFourthView;
      View fourthView = ViewBindings.findChildViewById(rootView, id);
      if (fourthView == null) {
        break missingId;
      }

      id = ViewIds.validateFirstLayout;
      // findChildViewById is generic, so the result is cast to the declared variable type at this
      // assignment. A view with this id but a different class throws ClassCastException instead of
      // taking the missing-view path.
      ConstraintLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = ViewIds.validateSecondLayout;
      ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = ViewIds.validateThirdLayout;
      ConstraintLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = ViewIds.validateFifthView;
      View fifthView = ViewBindings.findChildViewById(rootView, id);
      if (fifthView == null) {
        break missingId;
      }

      id = ViewIds.validateFirstEditText;
      EditText firstEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstEditText == null) {
        break missingId;
      }

      id = ViewIds.validateSecondEditText;
      EditText secondEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      id = ViewIds.validateThirdEditText;
      EditText thirdEditText = ViewBindings.findChildViewById(rootView, id);
      if (thirdEditText == null) {
        break missingId;
      }

      id = ViewIds.validateFourthEditText;
      EditText fourthEditText = ViewBindings.findChildViewById(rootView, id);
      if (fourthEditText == null) {
        break missingId;
      }

      id = ViewIds.validateSpace;
      // Space draws nothing, yet bind still requires it, so removing it from the layout makes bind
      // throw.
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.validateImageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.validateScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The TextView lookups repeat the same pattern. Adding a text view to the layout needs a
      // lookup here, a constructor parameter and a field, kept in matching positions.
      id = ViewIds.validateFirstTextView;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = ViewIds.validateSecondTextView;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = ViewIds.validateThirdTextView;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = ViewIds.validateFourthTextView;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateFifthTextView;
      TextView fifthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fifthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateSixthTextView;
      TextView sixthTextView = ViewBindings.findChildViewById(rootView, id);
      if (sixthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateSeventhTextView;
      TextView seventhTextView = ViewBindings.findChildViewById(rootView, id);
      if (seventhTextView == null) {
        break missingId;
      }

      id = ViewIds.validateEighthTextView;
      TextView eighthTextView = ViewBindings.findChildViewById(rootView, id);
      if (eighthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateNinthTextView;
      TextView ninthTextView = ViewBindings.findChildViewById(rootView, id);
      if (ninthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateTenthTextView;
      TextView tenthTextView = ViewBindings.findChildViewById(rootView, id);
      if (tenthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateEleventhTextView;
      TextView eleventhTextView = ViewBindings.findChildViewById(rootView, id);
      if (eleventhTextView == null) {
        break missingId;
      }

      id = ViewIds.validateTwelfthTextView;
      TextView twelfthTextView = ViewBindings.findChildViewById(rootView, id);
      if (twelfthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateThirteenthTextView;
      TextView thirteenthTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateFourteenthTextView;
      TextView fourteenthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourteenthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateFifteenthTextView;
      TextView fifteenthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthTextView == null) {
        break missingId;
      }

      id = ViewIds.validateSixteenthTextView;
      TextView sixteenthTextView = ViewBindings.findChildViewById(rootView, id);
      if (sixteenthTextView == null) {
        break missingId;
      }

      // rootView is cast unchecked to ConstraintLayout only here, after all lookups succeed, so a
      // root of another class passes every lookup and then fails with ClassCastException.
      // Arguments must follow the constructor's parameter order: many share a type, so a swap
      // would still compile.
      return new BasePopupCommonParcelInfoValidateBinding((ConstraintLayout) rootView, firstView, secondView, thirdView, fourthView,
          firstLayout, secondLayout, thirdLayout, fifthView, firstEditText, secondEditText, thirdEditText, fourthEditText,
          space, imageView, scrollView, firstTextView, secondTextView, thirdTextView, fourthTextView, fifthTextView,
          sixthTextView, seventhTextView, eighthTextView, ninthTextView, tenthTextView, eleventhTextView, twelfthTextView,
          thirteenthTextView, fourteenthTextView, fifteenthTextView, sixteenthTextView);
    }
    // Converts the numeric id left by the failed lookup into its resource name so the message is
    // readable. getResourceName itself throws Resources.NotFoundException if the id has no entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers never receive a partially filled binding; any absent required view ends in this
    // exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * bind only reads an existing tree, so it must run after inflation. When attachToParent is true,
   * parent must be non-null, because addView is called on it without a check.
   */
  @NonNull
  public static BasePopupCommonParcelInfoValidateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root gets layout parameters suited to that parent. attachToRoot is
    // false, so the inflater does not add the root; attaching is left to the next step.
    View root = inflater.inflate(DialogStyles.basePopupCommonParcelInfoValidate, parent, false);
    // Attaching here rather than through the inflater keeps the returned view equal to the
    // layout's own root, since with attachToRoot true the inflater would return parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing view throws only after the tree has already been
    // added to parent.
    return bind(root);
  }
}
