/*
 * Base fragment that builds its view from a subclass binding and marks when it is ready.
 * onCreateView is final: it takes the binding from createBinding and throws if the binding or its
 * root is null. onViewReady sets isReady and then calls init, so init can rely on the binding.
 * onDestroyView clears both before the parent runs.
 */
package com.dalveren.servicepoint.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.sc.common.base.CommonScanFragment;

public abstract class BaseFragment<VB extends ViewBinding> extends
    CommonScanFragment {

  public VB binding;

  /** True from the moment the view is bound and ready until it is destroyed. */
  public boolean isReady;

  @NonNull
  public abstract VB createBinding(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup container);

  @NonNull
  @Override
  public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Subclasses supply only the binding; view creation itself cannot be overridden.
    binding = createBinding(inflater, container);
    if (binding == null) {
      throw new IllegalArgumentException("getViewBinding() return null");
    }
    final View contentView = binding.getRoot();
    if (contentView == null) {
      throw new IllegalArgumentException("viewBinding:contentView is null");
    }
    return contentView;
  }

  @Override
  public void onViewReady() {
    super.onViewReady();
    isReady = true;
    init();
  }

  /** Sets up the views once they are ready. */
  public void init() {
  }

  @Override
  public boolean isOpenScanError() {
    return true;
  }

  @Override
  public void onDestroyView() {
    // The binding and flag are cleared before the parent's teardown, so no view references outlive
    // the view.
    binding = null;
    isReady = false;
    super.onDestroyView();
  }
}
