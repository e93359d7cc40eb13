/*
 * Binds the scan-for-result layout: inflate creates the root view, and bind looks up its six
 * required child views and returns a holder whose public fields give screens direct access to
 * them. All lookups run before any check, and a single combined test rejects the layout if any of
 * the six is missing.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import web.LayoutIds;
import web.ViewIds;

/**
 * The scan-for-result screen: a title bar (close, title) over the scan area (a stub for the camera
 * view, the flashlight check box and its tip).
 */
public final class ActivityScanForResultBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View titleBar;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final View scanContainer;

  @NonNull
  public final CheckBox flashCheckBox;

  @NonNull
  public final TextView tipView;

  /**
   * Private, so every instance comes from bind with all six views already checked to be non-null.
   */
  private ActivityScanForResultBinding(@NonNull LinearLayout rootView, @NonNull View titleBar,
      @NonNull TextView titleView, @NonNull ImageView closeView, @NonNull View scanContainer,
      @NonNull CheckBox flashCheckBox, @NonNull TextView tipView) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.titleView = titleView;
    this.closeView = closeView;
    this.scanContainer = scanContainer;
    this.flashCheckBox = flashCheckBox;
    this.tipView = tipView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanForResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent still supplying layout params; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(LayoutIds.ACTIVITY_SCAN_FOR_RESULT, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanForResultBinding bind(@NonNull View rootView) {
    // Every lookup runs even after one has failed, because only the combined check below looks at
    // the results.
    View titleBar = ViewBindings.findChildViewById(rootView, ViewIds.TITLE_BAR);
    TextView titleView = ViewBindings.findChildViewById(rootView, ViewIds.TITLE_VIEW);
    ImageView closeView = ViewBindings.findChildViewById(rootView, ViewIds.CLOSE_VIEW);
    View scanContainer = ViewBindings.findChildViewById(rootView, ViewIds.SCAN_CONTAINER);
    CheckBox flashCheckBox = ViewBindings.findChildViewById(rootView, ViewIds.FLASH_CHECK_BOX);
    TextView tipView = ViewBindings.findChildViewById(rootView, ViewIds.TIP_VIEW);
    if (titleBar == null || titleView == null || closeView == null || scanContainer == null
        || flashCheckBox == null || tipView == null) {
      // The message names the layout resource rather than the view that was absent, so finding the
      // missing id means checking the layout against the six ids above.
      throw new NullPointerException("Missing required view in "
          + rootView.getResources().getResourceName(LayoutIds.ACTIVITY_SCAN_FOR_RESULT));
    }
    // The cast requires the layout's top element to be a LinearLayout.
    return new ActivityScanForResultBinding((LinearLayout) rootView, titleBar, titleView,
        closeView, scanContainer, flashCheckBox, tipView);
  }
}
