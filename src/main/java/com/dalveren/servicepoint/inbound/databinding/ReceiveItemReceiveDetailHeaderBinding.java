/*
 * Gives typed access to every child of the receive detail header layout, so callers read fields
 * instead of searching the view tree each time. The inflate method builds the view tree from the
 * layout resource and passes its root to bind. The bind method looks up each child by id in a
 * fixed order and, only if all are found, hands them to the constructor, which just stores them.
 * The getRoot method returns the top ConstraintLayout under which every other field was found. The
 * instance holds no state beyond these final references, which are set once and never reassigned.
 */
package com.dalveren.servicepoint.inbound.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.sc.common.widget.CusConstraintLayout;
import com.dalveren.sc.common.widget.CusImageView;
import com.dalveren.spx.ui.widget.PdaTextView;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class ReceiveItemReceiveDetailHeaderBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to ConstraintLayout, so a layout whose
   * root is another type fails there with a ClassCastException.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CheckBox ebCheckbox;

  @NonNull
  public final CheckBox gmCheckbox;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final CusConstraintLayout cusConstraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ConstraintLayout constraintLayout4;

  @NonNull
  public final View bottomLine;

  @NonNull
  public final TextView locationTextView;

  @NonNull
  public final TextView receiveTaskNameTextView1;

  @NonNull
  public final CusImageView taskTimeImageView;

  @NonNull
  public final RelativeLayout bottomLayout;

  /**
   * One of two RecyclerView fields; they are separate views, and any adapter or layout manager
   * must be set by the caller for each.
   */
  @NonNull
  public final RecyclerView statusList;

  @NonNull
  public final RecyclerView taskList;

  /**
   * Declared as a Space, so despite the field name it carries no text and only takes up room in
   * the layout.
   */
  @NonNull
  public final Space fakeContentTextView;

  @NonNull
  public final TextView receiveTaskNameTextView2;

  /**
   * Typed as PdaTextView rather than TextView, as is receiveTaskNameTextView8, so callers can
   * reach members that only PdaTextView declares.
   */
  @NonNull
  public final PdaTextView orderIdTextView;

  @NonNull
  public final TextView receiveTaskNameTextView3;

  @NonNull
  public final TextView receiveTaskNameTextView4;

  @NonNull
  public final TextView receiveTaskNameTextView5;

  @NonNull
  public final TextView receiveTaskNameTextView6;

  @NonNull
  public final TextView receiveTaskNameTextView7;

  @NonNull
  public final PdaTextView receiveTaskNameTextView8;

  @NonNull
  public final TextView receiveTaskNameTextView9;

  @NonNull
  public final TextView receiveTaskNameTextView10;

  @NonNull
  public final TextView taskTimeTextView;

  @NonNull
  public final View bottomLine1;

  /**
   * Stores each reference exactly as given and does no lookup or check of its own; bind is the
   * path that proves every argument was found before calling it.
   */
  public ReceiveItemReceiveDetailHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox ebCheckbox, @NonNull CheckBox gmCheckbox,
      @NonNull ConstraintLayout constraintLayout, @NonNull CusConstraintLayout cusConstraintLayout,
      @NonNull ConstraintLayout constraintLayout2, @NonNull ConstraintLayout constraintLayout3,
      @NonNull ConstraintLayout constraintLayout4, @NonNull View bottomLine,
      @NonNull TextView locationTextView, @NonNull TextView receiveTaskNameTextView1,
      @NonNull CusImageView taskTimeImageView, @NonNull RelativeLayout bottomLayout,
      @NonNull RecyclerView statusList, @NonNull RecyclerView taskList,
      @NonNull Space fakeContentTextView, @NonNull TextView receiveTaskNameTextView2,
      @NonNull PdaTextView orderIdTextView, @NonNull TextView receiveTaskNameTextView3,
      @NonNull TextView receiveTaskNameTextView4, @NonNull TextView receiveTaskNameTextView5,
      @NonNull TextView receiveTaskNameTextView6, @NonNull TextView receiveTaskNameTextView7,
      @NonNull PdaTextView receiveTaskNameTextView8, @NonNull TextView receiveTaskNameTextView9,
      @NonNull TextView receiveTaskNameTextView10, @NonNull TextView taskTimeTextView,
      @NonNull View bottomLine1) {
    this.rootView = rootView;
    this.ebCheckbox = ebCheckbox;
    this.gmCheckbox = gmCheckbox;
    this.constraintLayout = constraintLayout;
    this.cusConstraintLayout = cusConstraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.constraintLayout4 = constraintLayout4;
    this.bottomLine = bottomLine;
    this.locationTextView = locationTextView;
    this.receiveTaskNameTextView1 = receiveTaskNameTextView1;
    this.taskTimeImageView = taskTimeImageView;
    this.bottomLayout = bottomLayout;
    this.statusList = statusList;
    this.taskList = taskList;
    this.fakeContentTextView = fakeContentTextView;
    this.receiveTaskNameTextView2 = receiveTaskNameTextView2;
    this.orderIdTextView = orderIdTextView;
    this.receiveTaskNameTextView3 = receiveTaskNameTextView3;
    this.receiveTaskNameTextView4 = receiveTaskNameTextView4;
    this.receiveTaskNameTextView5 = receiveTaskNameTextView5;
    this.receiveTaskNameTextView6 = receiveTaskNameTextView6;
    this.receiveTaskNameTextView7 = receiveTaskNameTextView7;
    this.receiveTaskNameTextView8 = receiveTaskNameTextView8;
    this.receiveTaskNameTextView9 = receiveTaskNameTextView9;
    this.receiveTaskNameTextView10 = receiveTaskNameTextView10;
    this.taskTimeTextView = taskTimeTextView;
    this.bottomLine1 = bottomLine1;
  }

  /**
   * Returns the same object passed as rootView, which is the view inflate produced and the one to
   * add to a container or return from a fragment.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent, when given, lets the inflater build layout params suited to that container even
   * when the view is not attached.
   */
  @NonNull
  public static ReceiveItemReceiveDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the returned view is the layout root itself and
    // not the parent; attaching is done on the next lines instead.
    View root = inflater.inflate(LayoutIds.receive_item_receive_detail_header, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after the optional addView, so if bind throws, the root may already sit in the parent.
    return bind(root);
  }

  /**
   * Accepts a view from any source, such as a recycled or already inflated one, as long as it is
   * the root of this layout and holds all the listed ids beneath it.
   */
  @NonNull
  public static ReceiveItemReceiveDetailHeaderBinding bind(@NonNull View rootView) {
    // Every child is required; the first one missing is reported by its resource name.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return at its end; id
    // still holds the id of that lookup, which the code after the block reports. For example, if
    // ebCheckbox and gmCheckbox are found but constraintLayout is not, id equals
    // ViewIds.constraintLayout when control leaves the block.
    missingId: {
      id = ViewIds.ebCheckbox;
      // findChildViewById searches the views beneath rootView and returns null when no view has
      // the id; the target type comes from the variable, so a view of another class would fail
      // with a ClassCastException, not a null.
      CheckBox ebCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ebCheckbox == null) {
        break missingId;
      }

      id = ViewIds.gmCheckbox;
      CheckBox gmCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (gmCheckbox == null) {
        break missingId;
      }

      // Lookups run in the order the fields are declared, so when several views are absent only
      // the first one in this sequence is named in the error.
      id = ViewIds.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = ViewIds.cusConstraintLayout;
      CusConstraintLayout cusConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (cusConstraintLayout == null) {
        break missingId;
      }

      id = ViewIds.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = ViewIds.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = ViewIds.constraintLayout4;
      ConstraintLayout constraintLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout4 == null) {
        break missingId;
      }

      id = ViewIds.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = ViewIds.locationTextView;
      TextView locationTextView = ViewBindings.findChildViewById(rootView, id);
      if (locationTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView1;
      TextView receiveTaskNameTextView1 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView1 == null) {
        break missingId;
      }

      id = ViewIds.taskTimeImageView;
      CusImageView taskTimeImageView = ViewBindings.findChildViewById(rootView, id);
      if (taskTimeImageView == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.statusList;
      RecyclerView statusList = ViewBindings.findChildViewById(rootView, id);
      if (statusList == null) {
        break missingId;
      }

      id = ViewIds.taskList;
      RecyclerView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      id = ViewIds.fakeContentTextView;
      Space fakeContentTextView = ViewBindings.findChildViewById(rootView, id);
      if (fakeContentTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView2;
      TextView receiveTaskNameTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView2 == null) {
        break missingId;
      }

      id = ViewIds.orderIdTextView;
      PdaTextView orderIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderIdTextView == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView3;
      TextView receiveTaskNameTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView3 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView4;
      TextView receiveTaskNameTextView4 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView4 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView5;
      TextView receiveTaskNameTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView5 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView6;
      TextView receiveTaskNameTextView6 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView6 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView7;
      TextView receiveTaskNameTextView7 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView7 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView8;
      PdaTextView receiveTaskNameTextView8 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView8 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView9;
      TextView receiveTaskNameTextView9 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView9 == null) {
        break missingId;
      }

      id = ViewIds.receiveTaskNameTextView10;
      TextView receiveTaskNameTextView10 = ViewBindings.findChildViewById(rootView, id);
      if (receiveTaskNameTextView10 == null) {
        break missingId;
      }

      id = ViewIds.taskTimeTextView;
      TextView taskTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (taskTimeTextView == null) {
        break missingId;
      }

      id = ViewIds.bottomLine1;
      View bottomLine1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine1 == null) {
        break missingId;
      }

      // Reached only when all twenty-seven child lookups returned non-null, which is what lets
      // every constructor argument be treated as non-null.
      return new ReceiveItemReceiveDetailHeaderBinding((ConstraintLayout) rootView, ebCheckbox,
          gmCheckbox, constraintLayout, cusConstraintLayout, constraintLayout2, constraintLayout3,
          constraintLayout4, bottomLine, locationTextView, receiveTaskNameTextView1,
          taskTimeImageView, bottomLayout, statusList, taskList, fakeContentTextView,
          receiveTaskNameTextView2, orderIdTextView, receiveTaskNameTextView3,
          receiveTaskNameTextView4, receiveTaskNameTextView5, receiveTaskNameTextView6,
          receiveTaskNameTextView7, receiveTaskNameTextView8, receiveTaskNameTextView9,
          receiveTaskNameTextView10, taskTimeTextView, bottomLine1);
    }
    // Reached only through a break, with id set to the last lookup tried; getResourceName turns it
    // into the full resource name, and it throws Resources.NotFoundException instead if the id is
    // not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name, so the message shows which
    // child the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
