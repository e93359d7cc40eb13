/*
 * Connects the home main layout to typed fields: inflate turns the layout resource into views,
 * bind finds each required child by id under the root, and the constructor stores them with the
 * root in final fields. A caller either inflates, which ends in bind, or calls bind on a view tree
 * it already has. If any child is absent, bind stops at the first missing id in its lookup order
 * and throws NullPointerException naming that id's resource, so a half-filled binding is never
 * built. The root must itself be a CusRelativeLayout, since bind casts it instead of looking it
 * up.
 */
package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;
import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusRecyclerView;
import com.dalveren.sc.common.widget.CusRelativeLayout;
import com.dalveren.sc.common.widget.CusSwipeRefreshLayout;
import com.dalveren.sc.common.widget.CusTextView;

import res.LayoutIds;
import res.ViewIds;

public final class HomeLayoutMainBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as the root and returned by getRoot; it is cast, not found by
   * id.
   */
  @NonNull
  public final CusRelativeLayout rootView;

  @NonNull
  public final CircleImageView userProfileView;

  @NonNull
  public final CusRelativeLayout versionView;

  /**
   * ConstraintLayout Barrier helper; bind requires it like every other child even though it draws
   * nothing.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CusConstraintLayout statusBarView;

  @NonNull
  public final CusConstraintLayout notificationView;

  @NonNull
  public final CusConstraintLayout inboundView;

  @NonNull
  public final CusConstraintLayout outboundView;

  @NonNull
  public final CusConstraintLayout menuContainer;

  @NonNull
  public final CusConstraintLayout emptyView;

  @NonNull
  public final CusImageView topRightButton;

  @NonNull
  public final CusImageView emptyImageView;

  @NonNull
  public final CusImageView imageView3;

  @NonNull
  public final CusImageView imageView4;

  @NonNull
  public final CusImageView imageView5;

  @NonNull
  public final CusImageView imageView6;

  @NonNull
  public final CusRecyclerView menuList;

  @NonNull
  public final CusSwipeRefreshLayout refreshLayout;

  @NonNull
  public final CusTextView pointNameView;

  @NonNull
  public final CusTextView notificationCountView;

  @NonNull
  public final CusTextView inboundTitleView;

  @NonNull
  public final CusTextView inboundCountView;

  @NonNull
  public final CusTextView outboundTitleView;

  @NonNull
  public final CusTextView outboundCountView;

  @NonNull
  public final CusTextView emptyTextView;

  /**
   * Arguments are positional and their order differs from the field order, with barrier and
   * versionView after imageView6, so an added view must go in at the same spot here and in the
   * call in bind.
   */
  public HomeLayoutMainBinding(@NonNull CusRelativeLayout rootView,
      @NonNull CircleImageView userProfileView, @NonNull CusConstraintLayout statusBarView,
      @NonNull CusConstraintLayout notificationView, @NonNull CusConstraintLayout inboundView,
      @NonNull CusConstraintLayout outboundView, @NonNull CusConstraintLayout menuContainer,
      @NonNull CusConstraintLayout emptyView, @NonNull CusImageView topRightButton,
      @NonNull CusImageView emptyImageView, @NonNull CusImageView imageView3,
      @NonNull CusImageView imageView4, @NonNull CusImageView imageView5,
      @NonNull CusImageView imageView6, @NonNull Barrier barrier,
      @NonNull CusRelativeLayout versionView, @NonNull CusRecyclerView menuList,
      @NonNull CusSwipeRefreshLayout refreshLayout, @NonNull CusTextView pointNameView,
      @NonNull CusTextView notificationCountView, @NonNull CusTextView inboundTitleView, @NonNull CusTextView inboundCountView,
      @NonNull CusTextView outboundTitleView, @NonNull CusTextView outboundCountView,
      @NonNull CusTextView emptyTextView) {
    // Assignments only, with no null checks here, so the @NonNull contract rests on bind or on
    // direct callers.
    this.rootView = rootView;
    this.userProfileView = userProfileView;
    this.versionView = versionView;
    this.barrier = barrier;
    this.statusBarView = statusBarView;
    this.notificationView = notificationView;
    this.inboundView = inboundView;
    this.outboundView = outboundView;
    this.menuContainer = menuContainer;
    this.emptyView = emptyView;
    this.topRightButton = topRightButton;
    this.emptyImageView = emptyImageView;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.menuList = menuList;
    this.refreshLayout = refreshLayout;
    this.pointNameView = pointNameView;
    this.notificationCountView = notificationCountView;
    this.inboundTitleView = inboundTitleView;
    this.inboundCountView = inboundCountView;
    this.outboundTitleView = outboundTitleView;
    this.outboundCountView = outboundCountView;
    this.emptyTextView = emptyTextView;
  }

  /**
   * Narrows the ViewBinding return type to CusRelativeLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CusRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * A caller passing attachToParent true must also pass a non-null parent, because parent.addView
   * is then called on it.
   */
  @NonNull
  public static HomeLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the returned view is the layout root rather than the parent,
    // which bind needs; parent still supplies the layout params.
    View root = inflater.inflate(LayoutIds.homeLayoutMain, parent, false);
    // Attaching by hand after inflation gives the same result as an attached inflate while the
    // layout root stays in hand.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view tree; when all lookups succeed each field holds a found
   * view, and any missing one aborts the whole bind.
   */
  @NonNull
  public static HomeLayoutMainBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the id that failed.
    int id;
    // Labeled block used as an early exit: every null check breaks out of it to the error path,
    // and the one normal exit is the return inside it.
    missingId: {
      id = ViewIds.userProfileView;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id; the typed call expects the found view's class to match.
      CircleImageView userProfileView = ViewBindings.<CircleImageView>findChildViewById(rootView, id);
      // Each check follows its own lookup, so the first missing view in this order is the one
      // reported, e.g. with both statusBarView and menuList absent the message names
      // statusBarView.
      if (userProfileView == null) {
        break missingId;
      }

      id = ViewIds.statusBarView;
      CusConstraintLayout statusBarView = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (statusBarView == null) {
        break missingId;
      }

      id = ViewIds.notificationView;
      CusConstraintLayout notificationView = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (notificationView == null) {
        break missingId;
      }

      id = ViewIds.inboundView;
      CusConstraintLayout inboundView = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (inboundView == null) {
        break missingId;
      }

      id = ViewIds.outboundView;
      CusConstraintLayout outboundView = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (outboundView == null) {
        break missingId;
      }

      id = ViewIds.menuContainer;
      CusConstraintLayout menuContainer = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      id = ViewIds.emptyView;
      CusConstraintLayout emptyView = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = ViewIds.topRightButton;
      CusImageView topRightButton = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (topRightButton == null) {
        break missingId;
      }

      id = ViewIds.emptyImageView;
      CusImageView emptyImageView = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (emptyImageView == null) {
        break missingId;
      }

      id = ViewIds.imageView3;
      CusImageView imageView3 = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = ViewIds.imageView4;
      CusImageView imageView4 = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = ViewIds.imageView5;
      CusImageView imageView5 = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = ViewIds.imageView6;
      CusImageView imageView6 = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      // The Barrier is checked like the visible views, so a layout without it fails here.
      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.<Barrier>findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.versionView;
      CusRelativeLayout versionView = ViewBindings.<CusRelativeLayout>findChildViewById(rootView, id);
      if (versionView == null) {
        break missingId;
      }

      id = ViewIds.menuList;
      CusRecyclerView menuList = ViewBindings.<CusRecyclerView>findChildViewById(rootView, id);
      if (menuList == null) {
        break missingId;
      }

      id = ViewIds.refreshLayout;
      CusSwipeRefreshLayout refreshLayout = ViewBindings.<CusSwipeRefreshLayout>findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = ViewIds.pointNameView;
      CusTextView pointNameView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (pointNameView == null) {
        break missingId;
      }

      id = ViewIds.notificationCountView;
      CusTextView notificationCountView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (notificationCountView == null) {
        break missingId;
      }

      id = ViewIds.inboundTitleView;
      CusTextView inboundTitleView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (inboundTitleView == null) {
        break missingId;
      }

      id = ViewIds.inboundCountView;
      CusTextView inboundCountView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (inboundCountView == null) {
        break missingId;
      }

      id = ViewIds.outboundTitleView;
      CusTextView outboundTitleView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (outboundTitleView == null) {
        break missingId;
      }

      id = ViewIds.outboundCountView;
      CusTextView outboundCountView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (outboundCountView == null) {
        break missingId;
      }

      id = ViewIds.emptyTextView;
      CusTextView emptyTextView = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      // Reached only when all lookups passed; the cast of rootView throws ClassCastException if
      // the layout root is some other type.
      return new HomeLayoutMainBinding((CusRelativeLayout) rootView, userProfileView, statusBarView,
          notificationView, inboundView, outboundView, menuContainer, emptyView, topRightButton, emptyImageView,
          imageView3, imageView4, imageView5, imageView6, barrier, versionView, menuList,
          refreshLayout, pointNameView, notificationCountView, inboundTitleView, inboundCountView, outboundTitleView, outboundCountView,
          emptyTextView);
    }
    // Turns the failed id into its resource name for the message; the local shares the label's
    // name, which Java allows because labels have their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null, so callers never receive a binding with empty fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
