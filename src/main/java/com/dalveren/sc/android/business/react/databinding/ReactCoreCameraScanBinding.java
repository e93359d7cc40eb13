/*
 * Wraps a layout whose root is a single core camera view. inflate builds the tree, optionally adds
 * it to a parent, and passes it to bind. bind rejects a null root and casts it, so rootView and
 * coreCamera are the same object; a root of another type throws ClassCastException rather than a
 * missing-view error.
 */
package com.dalveren.sc.android.business.react.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.android.business.react.view.scan.CoreCameraView;

import ui.ids.ReactLayouts;

public final class ReactCoreCameraScanBinding implements ViewBinding {
  @NonNull
  public final CoreCameraView rootView;

  @NonNull
  public final CoreCameraView coreCamera;

  public ReactCoreCameraScanBinding(@NonNull CoreCameraView rootView,
      @NonNull CoreCameraView coreCamera) {
    this.rootView = rootView;
    this.coreCamera = coreCamera;
  }

  @Override
  @NonNull
  public CoreCameraView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactCoreCameraScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from that parent
    // while still returning the camera view itself for bind.
    View root = inflater.inflate(ReactLayouts.reactCoreCameraScanLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactCoreCameraScanBinding bind(@NonNull View rootView) {
    // A null root is rejected here because the cast below would let it through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CoreCameraView coreCamera = (CoreCameraView) rootView;

    return new ReactCoreCameraScanBinding((CoreCameraView) rootView, coreCamera);
  }
}
