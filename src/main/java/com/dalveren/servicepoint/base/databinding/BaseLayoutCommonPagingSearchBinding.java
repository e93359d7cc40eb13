/*
 * Declares the data-binding type for the paging layout with a search bar: an input field and icon,
 * a container, the RecyclerView inside a SwipeRefreshLayout, and two text views, one of them for
 * the empty state. The four inflate overloads differ only in whether a parent and a binding
 * component are given. All of them end in ViewDataBinding.inflateInternal with the same layout
 * resource. The Impl class in this package fills the fields from the inflated view tree.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.DialogStyles;

public abstract class BaseLayoutCommonPagingSearchBinding extends ViewDataBinding {
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView emptyText;

  /**
   * The Impl class fills this from the view whose id is messageView.
   */
  @NonNull
  public final TextView secondaryText;

  public BaseLayoutCommonPagingSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText searchInput, ImageView searchIcon,
      ConstraintLayout container, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout, TextView emptyText, TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchInput = searchInput;
    this.searchIcon = searchIcon;
    this.container = container;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.emptyText = emptyText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public static BaseLayoutCommonPagingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default binding component set through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseLayoutCommonPagingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<BaseLayoutCommonPagingSearchBinding>inflateInternal(inflater, DialogStyles.base_layout_common_paging_search, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static BaseLayoutCommonPagingSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form, the same as calling the two-argument overload with the default component,
    // which passes a null parent and attach set to false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseLayoutCommonPagingSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With no parent the view is not attached, and LayoutInflater cannot resolve the root
    // element's layout parameters against a parent.
    return ViewDataBinding.<BaseLayoutCommonPagingSearchBinding>inflateInternal(inflater, DialogStyles.base_layout_common_paging_search, null, false, bindingComponent);
  }
}
