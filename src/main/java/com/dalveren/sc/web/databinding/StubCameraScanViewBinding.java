/*
 * Wraps a layout whose root is itself a CameraScanView and exposes that view both as rootView and
 * as scanView. bind looks up no children; it only checks for null and casts. Any view that is not
 * a CameraScanView therefore fails with ClassCastException.
 */
package com.dalveren.sc.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import web.LayoutIds;

import com.dalveren.sca.camerascanner.core.CameraScanView;

public final class StubCameraScanViewBinding implements ViewBinding {
  @NonNull
  public final CameraScanView rootView;

  @NonNull
  public final CameraScanView scanView;

  public StubCameraScanViewBinding(@NonNull CameraScanView rootView,
      @NonNull CameraScanView scanView) {
    this.rootView = rootView;
    this.scanView = scanView;
  }

  @Override
  @NonNull
  public CameraScanView getRoot() {
    return rootView;
  }

  @NonNull
  public static StubCameraScanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.STUB_CAMERA_SCAN_VIEW, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StubCameraScanViewBinding bind(@NonNull View rootView) {
    // A null root raises NullPointerException with the message rootView before the cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CameraScanView scanView = (CameraScanView) rootView;

    // Both fields hold the same view, so scanView is always the object getRoot returns.
    return new StubCameraScanViewBinding((CameraScanView) rootView, scanView);
  }
}
