/*
 * Declares the data-binding class for the Layouts.baseEmptyScanPage layout: a LinearLayout root
 * and three text views exposed as final fields. Instances come from the inflate methods, which
 * route through the data-binding runtime, while a concrete subclass supplies the binding logic.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.spx.ui.widget.PdaTextView;

import res.Layouts;

public abstract class BaseEmptyScanPageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final PdaTextView titleView;

  @NonNull
  public final PdaTextView subtitleView;

  @NonNull
  public final TextView messageView;

  /**
   * _localFieldCount tells the base class how many observable fields this binding tracks, and
   * subclasses pass in the views they have already located.
   */
  public BaseEmptyScanPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, PdaTextView titleView, PdaTextView subtitleView,
      TextView messageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.messageView = messageView;
  }

  @NonNull
  public static BaseEmptyScanPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses whatever component DataBindingUtil holds as its default, so most callers need only this
    // three-argument form.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BaseEmptyScanPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and lets the data-binding runtime create the matching
    // binding instance for it.
    return ViewDataBinding.<BaseEmptyScanPageBinding>inflateInternal(inflater, Layouts.baseEmptyScanPage, parent, attachToParent, component);
  }
}
