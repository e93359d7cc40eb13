/*
 * Declares the data-binding type for the common paging layout, exposing its RecyclerView and the
 * SwipeRefreshLayout around it. Both inflate methods defer to ViewDataBinding.inflateInternal with
 * the layout resource, and the data-binding library chooses which concrete binding to build. The
 * Impl class in the same package fills these fields.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.DialogStyles;

public abstract class BaseLayoutCommonPagingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  public BaseLayoutCommonPagingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static BaseLayoutCommonPagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseLayoutCommonPagingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object bindingComponent) {
    // Creates the view, attaches it to root when asked, and returns the binding tied to it.
    return ViewDataBinding.<BaseLayoutCommonPagingBinding>inflateInternal(inflater, DialogStyles.base_layout_common_paging, root, attachToRoot, bindingComponent);
  }
}
