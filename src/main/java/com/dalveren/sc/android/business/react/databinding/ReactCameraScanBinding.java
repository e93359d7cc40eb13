/*
 * Wraps a layout made of a single camera scan view as its root. inflate builds the tree,
 * optionally adds it to a parent, and passes it to bind. bind checks for null and casts the root,
 * so rootView and cameraScan refer to the same view; a root of another type throws
 * ClassCastException.
 */
package com.dalveren.sc.android.business.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.android.business.react.view.scan.CameraScanView;

import ui.ids.ReactLayouts;

public final class ReactCameraScanBinding implements ViewBinding {
  @NonNull
  public final CameraScanView rootView;

  @NonNull
  public final CameraScanView cameraScan;

  public ReactCameraScanBinding(@NonNull CameraScanView rootView,
      @NonNull CameraScanView cameraScan) {
    this.rootView = rootView;
    this.cameraScan = cameraScan;
  }

  @Override
  @NonNull
  public CameraScanView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the scan view itself, which bind needs;
    // attaching is done by hand afterwards and requires a non-null parent.
    View root = inflater.inflate(ReactLayouts.reactCameraScanLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactCameraScanBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and reach the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CameraScanView cameraScan = (CameraScanView) rootView;

    return new ReactCameraScanBinding((CameraScanView) rootView, cameraScan);
  }
}
