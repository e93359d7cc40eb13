/*
 * Binds the slide fragment layout: inflate creates views from LayoutIds.fragmentSlide, and bind
 * resolves the avatar image, the recycler view and the title and subtitle texts under the root.
 * Each lookup must succeed in turn, and the first miss stops binding with a NullPointerException
 * carrying that view's resource name. The root view itself fills both rootView and container.
 */
package com.dalveren.servicepoint.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;
import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusRecyclerView;
import com.dalveren.sc.common.widget.CusTextView;

import res.LayoutIds;
import res.ViewIds;

public final class HomeFragmentSlideBinding implements ViewBinding {
  @NonNull
  public final CusConstraintLayout rootView;

  @NonNull
  public final CircleImageView avatarImage;

  /**
   * Same object as rootView, taken from the cast root rather than from a lookup.
   */
  @NonNull
  public final CusConstraintLayout container;

  @NonNull
  public final CusRecyclerView recyclerView;

  @NonNull
  public final CusTextView titleText;

  @NonNull
  public final CusTextView subtitleText;

  public HomeFragmentSlideBinding(@NonNull CusConstraintLayout rootView,
      @NonNull CircleImageView avatarImage, @NonNull CusConstraintLayout container,
      @NonNull CusRecyclerView recyclerView, @NonNull CusTextView titleText,
      @NonNull CusTextView subtitleText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.container = container;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public CusConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below and calls addView on the
    // parent, which must then be non-null.
    View root = inflater.inflate(LayoutIds.fragmentSlide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentSlideBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = ViewIds.avatarImage;
      CircleImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // This step needs no lookup, so it never takes the missing-view path, but the cast throws
      // ClassCastException unless the layout root is a CusConstraintLayout.
      CusConstraintLayout container = (CusConstraintLayout) rootView;

      id = ViewIds.recyclerView;
      CusRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The title and subtitle use the slide-specific ids ViewIds.slideTitleText and
      // ViewIds.slideSubtitleText, which differ from the field names.
      id = ViewIds.slideTitleText;
      CusTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.slideSubtitleText;
      CusTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new HomeFragmentSlideBinding((CusConstraintLayout) rootView, avatarImage, container,
          recyclerView, titleText, subtitleText);
    }
    // getResourceName turns the saved id into its full resource name for the message; for example,
    // a missing recycler view leaves id at ViewIds.recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
