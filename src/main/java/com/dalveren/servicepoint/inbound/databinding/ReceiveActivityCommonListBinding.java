/*
 * Declares the typed handle to the views of one list screen layout: a title bar, a pull-to-refresh
 * list, a draggable container, two icons, a footer layout and a status text. Subclasses supply the
 * views through the constructor. The static inflate methods build a binding from the layout
 * resource, and the three-argument form passes the library's default binding component on to the
 * four-argument one.
 */
package com.dalveren.servicepoint.inbound.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalveren.spx.ui.widget.ScCommonTitle;
import com.dalveren.spx.ui.widget.PdaTextView;
import com.dalveren.sc.common.widget.DraggableRelativeLayout;

import app.res2.LayoutIds;

public abstract class ReceiveActivityCommonListBinding extends ViewDataBinding {
  @NonNull
  public final View rootContent;

  @NonNull
  public final ScCommonTitle titleBar;

  @NonNull
  public final DraggableRelativeLayout draggableContainer;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final PdaTextView statusText;

  /**
   * Each view is stored exactly as passed, matched by position, so a subclass must hand the views
   * over in this order. _localFieldCount goes to the base class, which tracks that many observable
   * fields.
   */
  public ReceiveActivityCommonListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View rootContent, ScCommonTitle titleBar,
      DraggableRelativeLayout draggableContainer, ImageView scanIcon, ImageView backIcon,
      LinearLayout footerLayout, RecyclerView recyclerList, SwipeRefreshLayout refreshLayout,
      PdaTextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootContent = rootContent;
    this.titleBar = titleBar;
    this.draggableContainer = draggableContainer;
    this.scanIcon = scanIcon;
    this.backIcon = backIcon;
    this.footerLayout = footerLayout;
    this.recyclerList = recyclerList;
    this.refreshLayout = refreshLayout;
    this.statusText = statusText;
  }

  @NonNull
  @Deprecated
  public static ReceiveActivityCommonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout resource through the data binding library, which returns the binding
    // subclass registered for that layout. root and attachToRoot have their usual LayoutInflater
    // meaning.
    return ViewDataBinding.<ReceiveActivityCommonListBinding>inflateInternal(inflater, LayoutIds.receiveActivityCommonList, root, attachToRoot, component);
  }

  @NonNull
  public static ReceiveActivityCommonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
