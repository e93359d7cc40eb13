/*
 * View binding for the splash layout, whose root is a CusFrameLayout and which exposes no child
 * views. inflate creates the view detached, optionally adds it to parent, and then wraps it
 * through bind.
 */
package com.dalveren.servicepoint.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.common.widget.CusFrameLayout;
import com.dalveren.servicepoint.R;

public final class SpActivitySplashBinding implements ViewBinding {
  @NonNull
  public final CusFrameLayout rootView;

  public SpActivitySplashBinding(@NonNull CusFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CusFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then adding the view by hand means bind receives the
    // layout root rather than the parent.
    View root = inflater.inflate(R.layout.sp_activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpActivitySplashBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a CusFrameLayout.
    return new SpActivitySplashBinding((CusFrameLayout) rootView);
  }
}
