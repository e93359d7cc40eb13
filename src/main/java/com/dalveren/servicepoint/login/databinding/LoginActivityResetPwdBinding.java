/*
 * Binds the views of the login_activity_reset_pwd layout to typed final fields under a
 * CusConstraintLayout root. It holds a hint text, a common title bar, two edit fields, two line
 * views, four image views and four text views. The inflate overloads inflate the layout and pass
 * the root to bind. bind looks up fourteen ids in order and throws, naming the first one missing.
 * Otherwise it builds the instance through the constructor, so every field is non-null once an
 * instance exists.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusEditText;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusTextView;
import com.dalveren.sc.common.widget.CusView;
import com.dalveren.spx.ui.widget.PdaTextView;
import com.dalveren.spx.ui.widget.ScCommonTitle;

public final class LoginActivityResetPwdBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  /**
   * Bound from ViewIds.cusTextView but typed PdaTextView. The generic findChildViewById casts at
   * the assignment in bind, so a view of another class under that id fails there with
   * ClassCastException.
   */
  @NonNull
  public final PdaTextView hintText;

  @NonNull
  public final ScCommonTitle titleBar;

  /**
   * Receives the view under ViewIds.editFirstTime; confirmInput below receives
   * ViewIds.editSureTime.
   */
  @NonNull
  public final CusEditText passwordInput;

  @NonNull
  public final CusEditText confirmInput;

  @NonNull
  public final CusView firstLineView;

  @NonNull
  public final CusView fourthLineView;

  /**
   * iconFirst through iconFourth are filled in order from ViewIds.ivOneAverage, ivZmAverage,
   * ivZxAverage and ivZzAverage.
   */
  @NonNull
  public final CusImageView iconFirst;

  @NonNull
  public final CusImageView iconSecond;

  @NonNull
  public final CusImageView iconThird;

  @NonNull
  public final CusImageView iconFourth;

  /**
   * Bound from ViewIds.tvOneAverage, while the other three text fields keep their id names.
   */
  @NonNull
  public final CusTextView labelSecond;

  @NonNull
  public final CusTextView tvZmAverage;

  @NonNull
  public final CusTextView tvZxAverage;

  @NonNull
  public final CusTextView tvZzAverage;

  /**
   * Parameters map to fields by position, not by name. Four CusImageView parameters and four
   * CusTextView parameters sit side by side, so a reordering in bind or here compiles cleanly but
   * wires views to the wrong fields.
   */
  public LoginActivityResetPwdBinding(@NonNull CusConstraintLayout rootView,
      @NonNull PdaTextView cusTextView, @NonNull ScCommonTitle ctResetPwd,
      @NonNull CusEditText editFirstTime, @NonNull CusEditText editSureTime,
      @NonNull CusView firstLineView, @NonNull CusView fourthLineView,
      @NonNull CusImageView ivOneAverage, @NonNull CusImageView ivZmAverage,
      @NonNull CusImageView ivZxAverage, @NonNull CusImageView ivZzAverage,
      @NonNull CusTextView tvOneAverage, @NonNull CusTextView tvZmAverage,
      @NonNull CusTextView tvZxAverage, @NonNull CusTextView tvZzAverage) {
    this.rootView = rootView;
    this.hintText = cusTextView;
    this.titleBar = ctResetPwd;
    this.passwordInput = editFirstTime;
    this.confirmInput = editSureTime;
    this.firstLineView = firstLineView;
    this.fourthLineView = fourthLineView;
    this.iconFirst = ivOneAverage;
    this.iconSecond = ivZmAverage;
    this.iconThird = ivZxAverage;
    this.iconFourth = ivZzAverage;
    this.labelSecond = tvOneAverage;
    this.tvZmAverage = tvZmAverage;
    this.tvZxAverage = tvZxAverage;
    this.tvZzAverage = tvZzAverage;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves attaching to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityResetPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params only; the view is not attached during
    // inflation.
    View root = inflater.inflate(LayoutIds.login_activity_reset_pwd, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityResetPwdBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order of the fields; a break jumps past the return to the throw, carrying
    // the id of the first view not found.
    missingId: {
      id = ViewIds.cusTextView;
      PdaTextView cusTextView = ViewBindings.findChildViewById(rootView, id);
      if (cusTextView == null) {
        break missingId;
      }

      // Uses the shared commonTitle id, as the pfb setting binding does.
      id = ViewIds.commonTitle;
      ScCommonTitle ctResetPwd = ViewBindings.findChildViewById(rootView, id);
      if (ctResetPwd == null) {
        break missingId;
      }

      id = ViewIds.editFirstTime;
      CusEditText editFirstTime = ViewBindings.findChildViewById(rootView, id);
      if (editFirstTime == null) {
        break missingId;
      }

      id = ViewIds.editSureTime;
      CusEditText editSureTime = ViewBindings.findChildViewById(rootView, id);
      if (editSureTime == null) {
        break missingId;
      }

      id = ViewIds.firstLineView;
      CusView firstLineView = ViewBindings.findChildViewById(rootView, id);
      if (firstLineView == null) {
        break missingId;
      }

      id = ViewIds.fourthLineView;
      CusView fourthLineView = ViewBindings.findChildViewById(rootView, id);
      if (fourthLineView == null) {
        break missingId;
      }

      id = ViewIds.ivOneAverage;
      CusImageView ivOneAverage = ViewBindings.findChildViewById(rootView, id);
      if (ivOneAverage == null) {
        break missingId;
      }

      id = ViewIds.ivZmAverage;
      CusImageView ivZmAverage = ViewBindings.findChildViewById(rootView, id);
      if (ivZmAverage == null) {
        break missingId;
      }

      id = ViewIds.ivZxAverage;
      CusImageView ivZxAverage = ViewBindings.findChildViewById(rootView, id);
      if (ivZxAverage == null) {
        break missingId;
      }

      id = ViewIds.ivZzAverage;
      CusImageView ivZzAverage = ViewBindings.findChildViewById(rootView, id);
      if (ivZzAverage == null) {
        break missingId;
      }

      id = ViewIds.tvOneAverage;
      CusTextView tvOneAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvOneAverage == null) {
        break missingId;
      }

      id = ViewIds.tvZmAverage;
      CusTextView tvZmAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvZmAverage == null) {
        break missingId;
      }

      id = ViewIds.tvZxAverage;
      CusTextView tvZxAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvZxAverage == null) {
        break missingId;
      }

      id = ViewIds.tvZzAverage;
      CusTextView tvZzAverage = ViewBindings.findChildViewById(rootView, id);
      if (tvZzAverage == null) {
        break missingId;
      }

      // The root must be a CusConstraintLayout, or this cast throws ClassCastException after all
      // fourteen lookups have succeeded.
      return new LoginActivityResetPwdBinding((CusConstraintLayout) rootView, cusTextView,
          ctResetPwd, editFirstTime, editSureTime, firstLineView, fourthLineView, ivOneAverage,
          ivZmAverage, ivZxAverage, ivZzAverage, tvOneAverage, tvZmAverage, tvZxAverage,
          tvZzAverage);
    }
    // Builds the message from the resource name of the id that failed, for example the name behind
    // ViewIds.editSureTime if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
