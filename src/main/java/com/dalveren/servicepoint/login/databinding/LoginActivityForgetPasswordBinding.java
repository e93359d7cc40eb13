/*
 * Binds the seven required children of the login_activity_forget_password layout under a
 * CusConstraintLayout root. inflate creates the tree detached, optionally adds it to a parent and
 * passes it to bind. bind resolves each id in turn and throws a NullPointerException naming the
 * first missing one. Unlike the login screen binding, rootLayout here is looked up as a separate
 * child by root_layout rather than taken from the root.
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
import com.dalveren.spx.ui.widget.ScCommonTitle;

public final class LoginActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CusView bottomLine;

  @NonNull
  public final CusEditText accountInput;

  @NonNull
  public final ScCommonTitle titleBar;

  @NonNull
  public final PdaTextView pdaText;

  @NonNull
  public final CusConstraintLayout rootLayout;

  @NonNull
  public final CusImageView backIcon;

  @NonNull
  public final CusTextView submitBtn;

  /**
   * Field names differ from parameter names: loginAccount becomes accountInput, loginBack becomes
   * titleBar, loginNotice becomes pdaText and siderBack becomes backIcon. The parameter order also
   * differs from the field declaration order, so callers must follow the parameters.
   */
  public LoginActivityForgetPasswordBinding(@NonNull CusConstraintLayout rootView,
      @NonNull PdaTextView loginNotice, @NonNull CusConstraintLayout rootLayout,
      @NonNull ScCommonTitle loginBack, @NonNull CusEditText loginAccount,
      @NonNull CusImageView siderBack, @NonNull CusTextView submitBtn,
      @NonNull CusView bottomLine) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.accountInput = loginAccount;
    this.titleBar = loginBack;
    this.pdaText = loginNotice;
    this.rootLayout = rootLayout;
    this.backIcon = siderBack;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind receives the layout root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.login_activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityForgetPasswordBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // After a break, id holds the view id that returned null, which the code below turns into the
    // error.
    missingId: {
      id = ViewIds.login_notice;
      PdaTextView loginNotice = ViewBindings.findChildViewById(rootView, id);
      if (loginNotice == null) {
        break missingId;
      }

      id = ViewIds.root_layout;
      CusConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = ViewIds.title_bar;
      // The title_bar view goes into loginBack and ends up as titleBar.
      ScCommonTitle loginBack = ViewBindings.findChildViewById(rootView, id);
      if (loginBack == null) {
        break missingId;
      }

      id = ViewIds.et_account;
      // et_account is held as loginAccount and stored in accountInput.
      CusEditText loginAccount = ViewBindings.findChildViewById(rootView, id);
      if (loginAccount == null) {
        break missingId;
      }

      id = ViewIds.sider_back;
      CusImageView siderBack = ViewBindings.findChildViewById(rootView, id);
      if (siderBack == null) {
        break missingId;
      }

      id = ViewIds.submit_btn;
      CusTextView submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = ViewIds.bottom_line;
      CusView bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CusConstraintLayout.
      return new LoginActivityForgetPasswordBinding((CusConstraintLayout) rootView, loginNotice,
          rootLayout, loginBack, loginAccount, siderBack, submitBtn, bottomLine);
    }
    // getResourceName gives the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
