/*
 * Binds the record-video layout. inflate creates the views from the layout resource, and bind
 * collects the record button, the camera view, four image views, two linear layouts, a progress
 * bar and two text views from under the root into final fields. bind checks them one at a time in
 * a fixed order and stops at the first one absent, throwing with that view's resource name. A
 * binding therefore exists only when all eleven views were found.
 */
package com.dalveren.servicepoint.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.media.camera.CameraView;
import com.dalveren.servicepoint.base.widget.RecordVideoButton;

import app.core.DialogStyles;
import app.core.ViewIds;

public final class BaseActivityRecordVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ImageView imageViewFour;

  @NonNull
  public final ImageView imageViewOne;

  @NonNull
  public final ImageView imageViewThree;

  @NonNull
  public final ImageView imageViewTwo;

  @NonNull
  public final LinearLayout layoutOne;

  @NonNull
  public final LinearLayout layoutTwo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecordVideoButton recordButton;

  @NonNull
  public final TextView textViewOne;

  @NonNull
  public final TextView textViewTwo;

  /**
   * The parameter order differs from the field order, and bind passes arguments in this parameter
   * order. Swapping two parameters of the same type, such as imageViewOne and imageViewTwo, would
   * still compile but would attach the wrong views.
   */
  public BaseActivityRecordVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecordVideoButton recordButton, @NonNull CameraView cameraView,
      @NonNull ImageView imageViewOne, @NonNull ImageView imageViewTwo,
      @NonNull ImageView imageViewThree, @NonNull ImageView imageViewFour,
      @NonNull LinearLayout layoutOne, @NonNull LinearLayout layoutTwo,
      @NonNull ProgressBar progressBar, @NonNull TextView textViewOne,
      @NonNull TextView textViewTwo) {
    this.rootView = rootView;
    this.recordButton = recordButton;
    this.cameraView = cameraView;
    this.imageViewOne = imageViewOne;
    this.imageViewTwo = imageViewTwo;
    this.imageViewThree = imageViewThree;
    this.imageViewFour = imageViewFour;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.progressBar = progressBar;
    this.textViewOne = textViewOne;
    this.textViewTwo = textViewTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseActivityRecordVideoBinding bind(@NonNull View rootView) {
    // Set before each lookup so the throw after the block reports the view that failed. For
    // example, if both imageViewTwo and progressBar are absent, the search stops at imageViewTwo,
    // which is checked first, and the message names only it.
    int id;
    // Leaves the block with the id of the first missing view
    missingId: {
      id = ViewIds.recordButton;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view has the id.
      RecordVideoButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = ViewIds.cameraView;
      CameraView cameraView = ViewBindings.findChildViewById(rootView, id);
      if (cameraView == null) {
        break missingId;
      }

      id = ViewIds.imageViewOne;
      ImageView imageViewOne = ViewBindings.findChildViewById(rootView, id);
      if (imageViewOne == null) {
        break missingId;
      }

      id = ViewIds.imageViewTwo;
      ImageView imageViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewTwo == null) {
        break missingId;
      }

      id = ViewIds.imageViewThree;
      ImageView imageViewThree = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThree == null) {
        break missingId;
      }

      id = ViewIds.imageViewFour;
      ImageView imageViewFour = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFour == null) {
        break missingId;
      }

      id = ViewIds.layoutOne;
      LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = ViewIds.layoutTwo;
      LinearLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.textViewOne;
      TextView textViewOne = ViewBindings.findChildViewById(rootView, id);
      if (textViewOne == null) {
        break missingId;
      }

      id = ViewIds.textViewTwo;
      TextView textViewTwo = ViewBindings.findChildViewById(rootView, id);
      if (textViewTwo == null) {
        break missingId;
      }

      // The cast requires the passed root to be a ConstraintLayout; any other view type fails here
      // with ClassCastException, even after every child was found.
      return new BaseActivityRecordVideoBinding((ConstraintLayout) rootView, recordButton, cameraView,
          imageViewOne, imageViewTwo, imageViewThree, imageViewFour, layoutOne, layoutTwo,
          progressBar, textViewOne, textViewTwo);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it
    // throws Resources.NotFoundException if the id has no resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static BaseActivityRecordVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseActivityRecordVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets parent generate the root's layout
    // params without adding the root. It is added below only on request, and then parent must not
    // be null.
    View root = inflater.inflate(DialogStyles.resLayoutRecordVideo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
