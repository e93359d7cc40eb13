/*
 * Binds the login_activity_login layout: a CusConstraintLayout root holding a PdaTextView, a
 * nested CusConstraintLayout, two edit fields, seven image views, three CusTextViews and two
 * CusViews. inflate builds the tree detached, optionally adds it to a parent and calls bind. bind
 * checks tv_title first, then takes the root itself as rootLayout, then resolves the remaining 15
 * ids in order. The first id that finds nothing ends the search with a NullPointerException naming
 * it. Otherwise the constructor stores every view in its same-named field.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusEditText;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusTextView;
import com.dalveren.sc.common.widget.CusView;
import com.dalveren.spx.ui.widget.PdaTextView;

public final class LoginActivityLoginBinding implements ViewBinding {
  /**
   * This is the root passed to bind, and rootLayout refers to the same object.
   */
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CusView bottomLine;

  @NonNull
  public final CusTextView btnLogin;

  /**
   * A separate view from bottomLine, bound from its own bttom_line id.
   */
  @NonNull
  public final CusView bttomLine;

  @NonNull
  public final CusEditText etPassword;

  /**
   * Bound from the et_account id.
   */
  @NonNull
  public final CusEditText etUsername;

  @NonNull
  public final CusTextView forgetPassword;

  @NonNull
  public final CusImageView icDel1;

  @NonNull
  public final CusImageView icDel2;

  @NonNull
  public final CusImageView icHelp;

  @NonNull
  public final CusImageView ivDel;

  @NonNull
  public final CusImageView ivDown;

  @NonNull
  public final CusImageView ivDown1;

  @NonNull
  public final CusImageView ivDown2;

  @NonNull
  public final CusConstraintLayout pwdLogin;

  @NonNull
  public final CusTextView registerNow;

  @NonNull
  public final CusConstraintLayout rootLayout;

  @NonNull
  public final PdaTextView tvTitle;

  /**
   * The parameter order differs from the field declaration order, so arguments must follow the
   * parameters.
   */
  public LoginActivityLoginBinding(@NonNull CusConstraintLayout rootView,
      @NonNull PdaTextView tvTitle, @NonNull CusConstraintLayout rootLayout,
      @NonNull CusConstraintLayout pwdLogin, @NonNull CusEditText etPassword,
      @NonNull CusEditText etUsername, @NonNull CusImageView icDel1,
      @NonNull CusImageView icDel2, @NonNull CusImageView icHelp,
      @NonNull CusImageView ivDel, @NonNull CusImageView ivDown,
      @NonNull CusImageView ivDown1, @NonNull CusImageView ivDown2,
      @NonNull CusTextView btnLogin, @NonNull CusTextView forgetPassword,
      @NonNull CusTextView registerNow, @NonNull CusView bottomLine,
      @NonNull CusView bttomLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.btnLogin = btnLogin;
    this.bttomLine = bttomLine;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.forgetPassword = forgetPassword;
    this.icDel1 = icDel1;
    this.icDel2 = icDel2;
    this.icHelp = icHelp;
    this.ivDel = ivDel;
    this.ivDown = ivDown;
    this.ivDown1 = ivDown1;
    this.ivDown2 = ivDown2;
    this.pwdLogin = pwdLogin;
    this.registerNow = registerNow;
    this.rootLayout = rootLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so bind gets the inflated root itself. With attachToParent
    // true, parent must not be null.
    View root = inflater.inflate(LayoutIds.login_activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The block is exited normally only by the return. Every break falls through to the error path
    // below with id set.
    missingId: {
      id = ViewIds.tv_title;
      PdaTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root itself serves as rootLayout, so no lookup or id update happens here. Because the
      // cast runs after tv_title is found, a missing tv_title is reported before a root of the
      // wrong type throws ClassCastException.
      CusConstraintLayout rootLayout = (CusConstraintLayout) rootView;

      id = ViewIds.pwd_login;
      CusConstraintLayout pwdLogin = ViewBindings.findChildViewById(rootView, id);
      if (pwdLogin == null) {
        break missingId;
      }

      id = ViewIds.et_password;
      CusEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = ViewIds.et_account;
      // et_account feeds etUsername, while the forget-password binding binds the same id to
      // accountInput.
      CusEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = ViewIds.ic_del1;
      CusImageView icDel1 = ViewBindings.findChildViewById(rootView, id);
      if (icDel1 == null) {
        break missingId;
      }

      id = ViewIds.ic_del2;
      CusImageView icDel2 = ViewBindings.findChildViewById(rootView, id);
      if (icDel2 == null) {
        break missingId;
      }

      id = ViewIds.ic_help;
      CusImageView icHelp = ViewBindings.findChildViewById(rootView, id);
      if (icHelp == null) {
        break missingId;
      }

      id = ViewIds.iv_del;
      CusImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = ViewIds.iv_down;
      CusImageView ivDown = ViewBindings.findChildViewById(rootView, id);
      if (ivDown == null) {
        break missingId;
      }

      id = ViewIds.iv_down1;
      CusImageView ivDown1 = ViewBindings.findChildViewById(rootView, id);
      if (ivDown1 == null) {
        break missingId;
      }

      id = ViewIds.iv_down2;
      CusImageView ivDown2 = ViewBindings.findChildViewById(rootView, id);
      if (ivDown2 == null) {
        break missingId;
      }

      id = ViewIds.btn_login;
      CusTextView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = ViewIds.forget_password;
      CusTextView forgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgetPassword == null) {
        break missingId;
      }

      id = ViewIds.register_now;
      CusTextView registerNow = ViewBindings.findChildViewById(rootView, id);
      if (registerNow == null) {
        break missingId;
      }

      id = ViewIds.bottom_line;
      CusView bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = ViewIds.bttom_line;
      // bttom_line and bottom_line are distinct ids, and each must exist.
      CusView bttomLine = ViewBindings.findChildViewById(rootView, id);
      if (bttomLine == null) {
        break missingId;
      }

      // rootLayout is passed twice, filling both the rootView and rootLayout parameters.
      return new LoginActivityLoginBinding(rootLayout, tvTitle, rootLayout, pwdLogin,
          etPassword, etUsername, icDel1, icDel2, icHelp, ivDel, ivDown, ivDown1, ivDown2,
          btnLogin, forgetPassword, registerNow, bottomLine, bttomLine);
    }
    // Builds the message from the resource name of the id that failed, for example the bttom_line
    // entry if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
