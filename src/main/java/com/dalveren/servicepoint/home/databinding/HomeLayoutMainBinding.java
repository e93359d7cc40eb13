package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CircleImageView;
import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.sc.common.widget.CusRecyclerView;
import com.dalveren.sc.common.widget.CusRelativeLayout;
import com.dalveren.sc.common.widget.CusSwipeRefreshLayout;
import com.dalveren.sc.common.widget.CusTextView;

import res.LayoutIds;
import res.ViewIds;

/**
 * View binding for the home main layout. Every field is non-null because bind never builds an
 * instance while any required view is missing.
 */
public final class HomeLayoutMainBinding implements ViewBinding {
  @NonNull
  public final CusRelativeLayout rootView;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final CusRelativeLayout bottomLayout;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final CusConstraintLayout menuLayout1;

  @NonNull
  public final CusConstraintLayout menuLayout2;

  @NonNull
  public final CusConstraintLayout menuLayout3;

  @NonNull
  public final CusConstraintLayout menuLayout4;

  @NonNull
  public final CusConstraintLayout menuLayout5;

  @NonNull
  public final CusConstraintLayout menuLayout6;

  @NonNull
  public final CusImageView imageView1;

  @NonNull
  public final CusImageView imageView2;

  @NonNull
  public final CusImageView imageView3;

  @NonNull
  public final CusImageView imageView4;

  @NonNull
  public final CusImageView imageView5;

  @NonNull
  public final CusImageView imageView6;

  @NonNull
  public final CusRecyclerView recyclerView;

  @NonNull
  public final CusSwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CusTextView textView1;

  @NonNull
  public final CusTextView textView2;

  @NonNull
  public final CusTextView textView3;

  @NonNull
  public final CusTextView textView4;

  @NonNull
  public final CusTextView textView5;

  @NonNull
  public final CusTextView textView6;

  @NonNull
  public final CusTextView textView7;

  /**
   * Parameter order differs from the field order above. bind passes its arguments in this
   * parameter order, so reordering parameters means changing that call to match.
   */
  public HomeLayoutMainBinding(@NonNull CusRelativeLayout rootView,
      @NonNull CircleImageView avatarImage, @NonNull CusConstraintLayout menuLayout1,
      @NonNull CusConstraintLayout menuLayout2, @NonNull CusConstraintLayout menuLayout3,
      @NonNull CusConstraintLayout menuLayout4, @NonNull CusConstraintLayout menuLayout5,
      @NonNull CusConstraintLayout menuLayout6, @NonNull CusImageView imageView1,
      @NonNull CusImageView imageView2, @NonNull CusImageView imageView3,
      @NonNull CusImageView imageView4, @NonNull CusImageView imageView5,
      @NonNull CusImageView imageView6, @NonNull Barrier barrier,
      @NonNull CusRelativeLayout bottomLayout, @NonNull CusRecyclerView recyclerView,
      @NonNull CusSwipeRefreshLayout swipeRefreshLayout, @NonNull CusTextView textView1,
      @NonNull CusTextView textView2, @NonNull CusTextView textView3, @NonNull CusTextView textView4,
      @NonNull CusTextView textView5, @NonNull CusTextView textView6,
      @NonNull CusTextView textView7) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.bottomLayout = bottomLayout;
    this.barrier = barrier;
    this.menuLayout1 = menuLayout1;
    this.menuLayout2 = menuLayout2;
    this.menuLayout3 = menuLayout3;
    this.menuLayout4 = menuLayout4;
    this.menuLayout5 = menuLayout5;
    this.menuLayout6 = menuLayout6;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  @Override
  @NonNull
  public CusRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null or addView throws a NullPointerException.
   * A null parent with false is allowed.
   */
  @NonNull
  public static HomeLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so root is the layout's own root view rather than
    // the parent. When parent is non-null, its layout params are still applied, and it is added by
    // hand below.
    View root = inflater.inflate(LayoutIds.homeLayoutMain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a CusRelativeLayout holding all 24 child views, or the cast in the return
   * throws ClassCastException.
   */
  @NonNull
  public static HomeLayoutMainBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so the error names the first view that was not
    // found.
    int id;
    // A missing view jumps straight to the throw below the block. The checks stop at the first
    // miss, so their order decides which ID is reported.
    missingId: {
      id = ViewIds.avatarImage;
      CircleImageView avatarImage = ViewBindings.<CircleImageView>findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ViewIds.menuLayout1;
      CusConstraintLayout menuLayout1 = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuLayout1 == null) {
        break missingId;
      }

      id = ViewIds.menuLayout2;
      CusConstraintLayout menuLayout2 = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuLayout2 == null) {
        break missingId;
      }

      id = ViewIds.menuLayout3;
      CusConstraintLayout menuLayout3 = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuLayout3 == null) {
        break missingId;
      }

      id = ViewIds.menuLayout4;
      CusConstraintLayout menuLayout4 = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuLayout4 == null) {
        break missingId;
      }

      id = ViewIds.menuLayout5;
      CusConstraintLayout menuLayout5 = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuLayout5 == null) {
        break missingId;
      }

      id = ViewIds.menuLayout6;
      CusConstraintLayout menuLayout6 = ViewBindings.<CusConstraintLayout>findChildViewById(rootView, id);
      if (menuLayout6 == null) {
        break missingId;
      }

      id = ViewIds.imageView1;
      CusImageView imageView1 = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = ViewIds.imageView2;
      CusImageView imageView2 = ViewBindings.<CusImageView>findChildViewById(rootView, id);
      if (imageView2 == null) {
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

      id = ViewIds.barrier;
      Barrier barrier = ViewBindings.<Barrier>findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      CusRelativeLayout bottomLayout = ViewBindings.<CusRelativeLayout>findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      CusRecyclerView recyclerView = ViewBindings.<CusRecyclerView>findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.swipeRefreshLayout;
      CusSwipeRefreshLayout swipeRefreshLayout = ViewBindings.<CusSwipeRefreshLayout>findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = ViewIds.textView1;
      CusTextView textView1 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = ViewIds.textView2;
      CusTextView textView2 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = ViewIds.textView3;
      CusTextView textView3 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = ViewIds.textView4;
      CusTextView textView4 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = ViewIds.textView5;
      CusTextView textView5 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = ViewIds.textView6;
      CusTextView textView6 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = ViewIds.textView7;
      CusTextView textView7 = ViewBindings.<CusTextView>findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // Reached only when all 24 lookups found a view. Argument order must match the constructor's
      // parameter list, not the field list.
      return new HomeLayoutMainBinding((CusRelativeLayout) rootView, avatarImage, menuLayout1,
          menuLayout2, menuLayout3, menuLayout4, menuLayout5, menuLayout6, imageView1, imageView2,
          imageView3, imageView4, imageView5, imageView6, barrier, bottomLayout, recyclerView,
          swipeRefreshLayout, textView1, textView2, textView3, textView4, textView5, textView6,
          textView7);
    }
    // Converts the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A failed lookup always ends in this exception, never in a null return or a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
