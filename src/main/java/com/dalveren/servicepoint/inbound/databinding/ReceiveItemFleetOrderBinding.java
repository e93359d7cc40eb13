/*
 * Binds one list item layout for a fleet order: a ConstraintLayout root holding a card layout, a
 * divider, three icons and four text views. inflate inflates the layout without attaching it, adds
 * the root to the parent on request and calls bind. bind resolves the nine children by id in order
 * and builds the binding once all are found; otherwise it throws, naming the first id it could not
 * find.
 */
package com.dalveren.servicepoint.inbound.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class ReceiveItemFleetOrderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout found among rootView's descendants, separate from the root itself.
   */
  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView statusText;

  public ReceiveItemFleetOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardLayout, @NonNull View divider, @NonNull ImageView iconFirst,
      @NonNull ImageView iconSecond, @NonNull ImageView iconThird, @NonNull TextView labelText,
      @NonNull TextView valueText, @NonNull TextView detailText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.divider = divider;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.labelText = labelText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiveItemFleetOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the root take layout params from it, while
    // attachment is left to the caller or to the flag below.
    View root = inflater.inflate(LayoutIds.receiveItemFleetOrder, parent, false);
    if (attachToParent) {
      // An attachToParent of true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiveItemFleetOrderBinding bind(@NonNull View rootView) {
    int id;
    // Each id is set before its lookup, so a null result breaks out with id still naming that
    // view, and the code after the block turns it into the exception message.
    missingId: {
      id = ViewIds.cardLayout;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      // divider is looked up under the topDivider id, and statusText further down under
      // orderStatusText, so the field names differ from the ids.
      id = ViewIds.topDivider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.firstIcon;
      ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      id = ViewIds.secondIcon;
      ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      id = ViewIds.thirdIcon;
      ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = ViewIds.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ViewIds.orderStatusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views. The root is cast, not looked up, so it
      // must be a ConstraintLayout.
      return new ReceiveItemFleetOrderBinding((ConstraintLayout) rootView, cardLayout, divider,
          iconFirst, iconSecond, iconThird, labelText, valueText, detailText, statusText);
    }
    // getResourceName gives the package, type and entry name of the id, for example the full name
    // of the thirdIcon id when that icon is absent. The NullPointerException then carries that
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
