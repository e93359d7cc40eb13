/*
 * Binds the views of the login_activity_pfb_setting layout to typed final fields, so callers never
 * look them up by id themselves. An instance comes from an inflate overload, which inflates the
 * layout and hands its root to bind, or from calling bind directly on a root that is already
 * inflated. bind looks up thirteen child ids in a fixed order. The first id that is absent stops
 * binding with an exception naming it, so no instance ever holds a missing view. getRoot exposes
 * the RelativeLayout root for the caller to show or attach.
 */
package com.dalveren.servicepoint.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.LayoutIds;
import resources.ViewIds;

import com.dalveren.spx.ui.widget.ScCommonTitle;
import com.dalveren.spx.ui.widget.SearchTitle;

public final class LoginActivityPfbSettingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ScCommonTitle ctPfbList;

  @NonNull
  public final View divider1;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final RelativeLayout layoutCountryRegion;

  @NonNull
  public final SearchTitle searchTitle;

  @NonNull
  public final RelativeLayout pfbSearchLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final Spinner regionSpinner;

  @NonNull
  public final TextView hintLabel;

  @NonNull
  public final TextView tvNoPfb;

  @NonNull
  public final TextView titleLabel;

  /**
   * Stores each argument unchanged. The parameter order must match the call in bind because
   * several parameters share a type: three RelativeLayouts and three TextViews. A swapped argument
   * would still compile but would put the wrong view in a field.
   */
  public LoginActivityPfbSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ScCommonTitle ctPfbList,
      @NonNull View divider1, @NonNull EditText editSearch, @NonNull ImageView ivSearchClear,
      @NonNull RelativeLayout layoutCountryRegion, @NonNull SearchTitle pfbSearch,
      @NonNull RelativeLayout pfbSearchLayout, @NonNull RecyclerView rvPfbList,
      @NonNull Spinner spinnerRegion, @NonNull TextView tvCountryRegion, @NonNull TextView tvNoPfb,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.ctPfbList = ctPfbList;
    this.divider1 = divider1;
    this.searchInput = editSearch;
    this.clearIcon = ivSearchClear;
    this.layoutCountryRegion = layoutCountryRegion;
    this.searchTitle = pfbSearch;
    this.pfbSearchLayout = pfbSearchLayout;
    this.listView = rvPfbList;
    this.regionSpinner = spinnerRegion;
    // hintLabel receives the view bound from ViewIds.tvCountryRegion, and titleLabel below
    // receives the one from ViewIds.tvTitle.
    this.hintLabel = tvCountryRegion;
    this.tvNoPfb = tvNoPfb;
    this.titleLabel = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityPfbSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's layout_ attributes get no parent to build params
    // from; the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityPfbSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without adding it; adding is done by hand below.
    View root = inflater.inflate(LayoutIds.login_activity_pfb_setting, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityPfbSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw, with id still holding the
    // id that failed; a full run returns from inside and never reaches the throw. Example:
    // contentLayout is found but the commonTitle view is absent, so id equals ViewIds.commonTitle
    // and the message names that resource.
    missingId: {
      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The title bar sits under the shared commonTitle id, the same id the reset-password binding
      // uses for its title.
      id = ViewIds.commonTitle;
      ScCommonTitle ctPfbList = ViewBindings.findChildViewById(rootView, id);
      if (ctPfbList == null) {
        break missingId;
      }

      id = ViewIds.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = ViewIds.editSearch;
      EditText editSearch = ViewBindings.findChildViewById(rootView, id);
      if (editSearch == null) {
        break missingId;
      }

      id = ViewIds.ivSearchClear;
      ImageView ivSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchClear == null) {
        break missingId;
      }

      id = ViewIds.layoutCountryRegion;
      RelativeLayout layoutCountryRegion = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountryRegion == null) {
        break missingId;
      }

      id = ViewIds.pfbSearch;
      SearchTitle pfbSearch = ViewBindings.findChildViewById(rootView, id);
      if (pfbSearch == null) {
        break missingId;
      }

      id = ViewIds.pfbSearchLayout;
      RelativeLayout pfbSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (pfbSearchLayout == null) {
        break missingId;
      }

      id = ViewIds.rvPfbList;
      RecyclerView rvPfbList = ViewBindings.findChildViewById(rootView, id);
      if (rvPfbList == null) {
        break missingId;
      }

      id = ViewIds.spinnerRegion;
      Spinner spinnerRegion = ViewBindings.findChildViewById(rootView, id);
      if (spinnerRegion == null) {
        break missingId;
      }

      id = ViewIds.tvCountryRegion;
      TextView tvCountryRegion = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryRegion == null) {
        break missingId;
      }

      id = ViewIds.tvNoPfb;
      TextView tvNoPfb = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPfb == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout; any other root type fails here with
      // ClassCastException, not with the missing-view exception.
      return new LoginActivityPfbSettingBinding((RelativeLayout) rootView, contentLayout, ctPfbList,
          divider1, editSearch, ivSearchClear, layoutCountryRegion, pfbSearch, pfbSearchLayout,
          rvPfbList, spinnerRegion, tvCountryRegion, tvNoPfb, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The
    // NullPointerException carries that name; nothing is dereferenced as null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
