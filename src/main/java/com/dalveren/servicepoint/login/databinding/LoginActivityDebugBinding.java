/*
 * Holds typed references to the views of the login_activity_debug layout under a CusScrollView
 * root. Those views are eight buttons, two edit fields, a LinearLayout, a RecyclerView, a switch,
 * seven labels, a title bar and one untyped view. inflate builds the view tree without attaching
 * it, optionally adds it to a parent, then hands it to bind, which looks up each required child by
 * id in a fixed order. Binding succeeds only when all 22 children are found. The first missing one
 * aborts with a NullPointerException naming its resource, and a root of another type fails the
 * cast.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

import com.dalveren.sc.common.widget.CusScrollView;
import com.dalveren.spx.ui.widget.ScCommonTitle;

public final class LoginActivityDebugBinding implements ViewBinding {
  /**
   * This is the same object as the view passed to bind, cast to CusScrollView, and getRoot returns
   * it.
   */
  @NonNull
  public final CusScrollView rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final ScCommonTitle titleBar;

  /**
   * Typed as a plain View, so the but_clear_device entry binds whatever view class the layout uses
   * there.
   */
  @NonNull
  public final View container;

  @NonNull
  public final Button thirdButton;

  @NonNull
  public final Button fourthButton;

  @NonNull
  public final Button fifthButton;

  @NonNull
  public final Button sixthButton;

  @NonNull
  public final Button seventhButton;

  @NonNull
  public final Button eighthButton;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final EditText secondInputField;

  @NonNull
  public final LinearLayout llDebugResult;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Switch debugSwitch;

  @NonNull
  public final TextView tvAddRecord;

  @NonNull
  public final TextView tvClearData;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView fifthLabel;

  @NonNull
  public final TextView sixthLabel;

  @NonNull
  public final TextView seventhLabel;

  /**
   * Stores arguments in fields by position. The parameter names follow the view ids while most
   * field names do not, so btnAddRecord lands in firstButton, btnClose in titleBar and etHost in
   * inputField. Changing the order here or in bind's call silently swaps views of the same type.
   */
  public LoginActivityDebugBinding(@NonNull CusScrollView rootView, @NonNull Button btnAddRecord,
      @NonNull Button btnClearData, @NonNull ScCommonTitle btnClose,
      @NonNull View butClearDevice, @NonNull Button btnDeleteUserInfo,
      @NonNull Button btnExportDeviceInfo, @NonNull Button btnGetRecord,
      @NonNull Button btnRegisterDevice, @NonNull Button btnUpdateRecord,
      @NonNull Button btnWriteUserInfo, @NonNull EditText etHost, @NonNull EditText etSn,
      @NonNull LinearLayout llDebugResult, @NonNull RecyclerView rvResult,
      @NonNull Switch switchUseMock, @NonNull TextView tvAddRecord, @NonNull TextView tvClearData,
      @NonNull TextView tvClearDomDb, @NonNull TextView tvDeleteUserInfo,
      @NonNull TextView tvGetRecord, @NonNull TextView tvUpdateRecord,
      @NonNull TextView tvWriteUserInfo) {
    this.rootView = rootView;
    this.firstButton = btnAddRecord;
    this.secondButton = btnClearData;
    this.titleBar = btnClose;
    this.container = butClearDevice;
    this.thirdButton = btnDeleteUserInfo;
    this.fourthButton = btnExportDeviceInfo;
    this.fifthButton = btnGetRecord;
    this.sixthButton = btnRegisterDevice;
    this.seventhButton = btnUpdateRecord;
    this.eighthButton = btnWriteUserInfo;
    this.inputField = etHost;
    this.secondInputField = etSn;
    this.llDebugResult = llDebugResult;
    this.recyclerView = rvResult;
    this.debugSwitch = switchUseMock;
    this.tvAddRecord = tvAddRecord;
    this.tvClearData = tvClearData;
    this.thirdLabel = tvClearDomDb;
    this.fourthLabel = tvDeleteUserInfo;
    this.fifthLabel = tvGetRecord;
    this.sixthLabel = tvUpdateRecord;
    this.seventhLabel = tvWriteUserInfo;
  }

  @Override
  @NonNull
  public CusScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the returned root has no layout parent yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root comes back rather than the parent, and
    // that root goes to bind. The parent still supplies layout params when present. With
    // attachToParent true the parent must be non-null, since the root is added to it by hand.
    View root = inflater.inflate(LayoutIds.login_activity_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityDebugBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // id is assigned before every lookup, so after a break it still holds the id whose view was
    // null. The block is left normally only through the return.
    missingId: {
      id = ViewIds.btn_add_record;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when the
      // id is not found there.
      Button btnAddRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnAddRecord == null) {
        break missingId;
      }

      id = ViewIds.btn_clear_data;
      Button btnClearData = ViewBindings.findChildViewById(rootView, id);
      if (btnClearData == null) {
        break missingId;
      }

      id = ViewIds.title_bar;
      // The title_bar view is held in a local named btnClose and becomes the field titleBar.
      ScCommonTitle btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = ViewIds.but_clear_device;
      View butClearDevice = ViewBindings.findChildViewById(rootView, id);
      if (butClearDevice == null) {
        break missingId;
      }

      id = ViewIds.btn_delete_user_info;
      Button btnDeleteUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteUserInfo == null) {
        break missingId;
      }

      id = ViewIds.btn_export_device_info;
      Button btnExportDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnExportDeviceInfo == null) {
        break missingId;
      }

      id = ViewIds.btn_get_record;
      Button btnGetRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnGetRecord == null) {
        break missingId;
      }

      id = ViewIds.btn_register_device;
      Button btnRegisterDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnRegisterDevice == null) {
        break missingId;
      }

      id = ViewIds.btn_update_record;
      Button btnUpdateRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateRecord == null) {
        break missingId;
      }

      id = ViewIds.btn_write_user_info;
      Button btnWriteUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnWriteUserInfo == null) {
        break missingId;
      }

      id = ViewIds.et_host;
      // etHost and etSn become inputField and secondInputField, in that order.
      EditText etHost = ViewBindings.findChildViewById(rootView, id);
      if (etHost == null) {
        break missingId;
      }

      id = ViewIds.et_sn;
      EditText etSn = ViewBindings.findChildViewById(rootView, id);
      if (etSn == null) {
        break missingId;
      }

      id = ViewIds.ll_debug_result;
      LinearLayout llDebugResult = ViewBindings.findChildViewById(rootView, id);
      if (llDebugResult == null) {
        break missingId;
      }

      id = ViewIds.rv_result;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = ViewIds.switch_use_mock;
      // A view with this id but a different class fails the generic assignment with a
      // ClassCastException rather than breaking out.
      Switch switchUseMock = ViewBindings.findChildViewById(rootView, id);
      if (switchUseMock == null) {
        break missingId;
      }

      id = ViewIds.tv_add_record;
      TextView tvAddRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvAddRecord == null) {
        break missingId;
      }

      id = ViewIds.tv_clear_data;
      TextView tvClearData = ViewBindings.findChildViewById(rootView, id);
      if (tvClearData == null) {
        break missingId;
      }

      id = ViewIds.tv_clear_dom_db;
      TextView tvClearDomDb = ViewBindings.findChildViewById(rootView, id);
      if (tvClearDomDb == null) {
        break missingId;
      }

      id = ViewIds.tv_delete_user_info;
      TextView tvDeleteUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteUserInfo == null) {
        break missingId;
      }

      id = ViewIds.tv_get_record;
      TextView tvGetRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvGetRecord == null) {
        break missingId;
      }

      id = ViewIds.tv_update_record;
      TextView tvUpdateRecord = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateRecord == null) {
        break missingId;
      }

      id = ViewIds.tv_write_user_info;
      TextView tvWriteUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWriteUserInfo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a CusScrollView. The
      // arguments must follow the constructor's parameter order.
      return new LoginActivityDebugBinding((CusScrollView) rootView, btnAddRecord, btnClearData,
          btnClose, butClearDevice, btnDeleteUserInfo, btnExportDeviceInfo,
          btnGetRecord, btnRegisterDevice, btnUpdateRecord, btnWriteUserInfo, etHost, etSn,
          llDebugResult, rvResult, switchUseMock, tvAddRecord, tvClearData, tvClearDomDb,
          tvDeleteUserInfo, tvGetRecord, tvUpdateRecord, tvWriteUserInfo);
    }
    // Turns the numeric id into its full resource name, of the form package:id/entry, so a missing
    // et_sn is reported by that entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
