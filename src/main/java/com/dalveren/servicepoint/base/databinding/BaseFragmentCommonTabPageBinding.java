/*
 * Binds the Layouts.baseFragmentCommonTabPage layout: a ConstraintLayout root containing a nested
 * layout, a tab container with a ConnectedTab, two text views and a CustomNoScrollViewPager.
 * inflate builds the tree and passes it to bind. bind finds the six children in order and either
 * returns a fully populated binding or throws naming the first id it could not find.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.servicepoint.base.widget.ConnectedTab;
import com.dalveren.servicepoint.base.widget.viewpager.CustomNoScrollViewPager;
import com.dalveren.spx.ui.widget.PdaTextView;

import res.Layouts;
import app.core.ViewIds;

public final class BaseFragmentCommonTabPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout tabContainer;

  /**
   * Found under ViewIds.connectedTab. This and viewPager below are the custom widget types the
   * binding requires, so plain views under those ids make bind fail with a ClassCastException.
   */
  @NonNull
  public final ConnectedTab tabs;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final PdaTextView subtitleView;

  @NonNull
  public final CustomNoScrollViewPager viewPager;

  public BaseFragmentCommonTabPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout tabContainer,
      @NonNull ConnectedTab tabs, @NonNull TextView titleView, @NonNull PdaTextView subtitleView,
      @NonNull CustomNoScrollViewPager viewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tabContainer = tabContainer;
    this.tabs = tabs;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseFragmentCommonTabPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout params. The root is added to the parent only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(Layouts.baseFragmentCommonTabPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseFragmentCommonTabPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // For a tree with every view except ViewIds.viewPager, five lookups succeed and the sixth
    // breaks out with id set to ViewIds.viewPager.
    missingId: {
      id = ViewIds.tabPageLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = ViewIds.connectedTab;
      ConnectedTab tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = ViewIds.tabTitleText;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = ViewIds.tabSubtitleText;
      // The subtitle must be a PdaTextView, while the title above only has to be a TextView.
      PdaTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      CustomNoScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new BaseFragmentCommonTabPageBinding((ConstraintLayout) rootView, contentLayout,
          tabContainer, tabs, titleView, subtitleView, viewPager);
    }
    // getResourceName throws Resources.NotFoundException if the id has no entry in the app's
    // resources; otherwise its full name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
