/*
 * Concrete binding for the same list layout, with no bound variables or expressions. Its
 * constructor walks the inflated tree once, collects the views into a ten-slot array keyed by the
 * id table, and hands them to the base class in the order it expects. A single dirty flag, guarded
 * by the instance lock, marks whether a rebind is pending. invalidateAll sets the flag and
 * executeBindings clears it.
 */
package com.dalveren.servicepoint.inbound.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalveren.spx.ui.widget.ScCommonTitle;
import com.dalveren.spx.ui.widget.PdaTextView;
import com.dalveren.sc.common.widget.DraggableRelativeLayout;

import app.res2.ViewIds;

public class ReceiveActivityCommonListBindingImpl extends ReceiveActivityCommonListBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // Maps each view id to its index in the bindings array
  @Nullable
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Starts as -1, so every bit is set and hasPendingBindings reports true before the constructor's
   * invalidateAll runs. After that, only bit 0x1 is used.
   */
  public long mDirtyFlags = -1L;

  @NonNull
  public final ConstraintLayout mboundView0;

  static {
    sViewsWithIds.put(ViewIds.titleBar, 1);
    sViewsWithIds.put(ViewIds.refreshLayout, 2);
    sViewsWithIds.put(ViewIds.recyclerList, 3);
    sViewsWithIds.put(ViewIds.contentView, 4);
    sViewsWithIds.put(ViewIds.statusText, 5);
    sViewsWithIds.put(ViewIds.draggableContainer, 6);
    sViewsWithIds.put(ViewIds.footerLayout, 7);
    sViewsWithIds.put(ViewIds.trailingIcon, 8);
    sViewsWithIds.put(ViewIds.leadingIcon, 9);
  }

  public ReceiveActivityCommonListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Slot 0 of the array holds the root and slots 1 to 9 hold the views listed in sViewsWithIds,
    // so the array size is 10.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  public ReceiveActivityCommonListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The base class takes views by position, not by id. For example, scanIcon comes from slot 9,
    // the leadingIcon id, and backIcon comes from slot 8, the trailingIcon id.
    super(bindingComponent, root, 0
        , (View) bindings[4]
        , (ScCommonTitle) bindings[1]
        , (DraggableRelativeLayout) bindings[6]
        , (ImageView) bindings[9]
        , (ImageView) bindings[8]
        , (LinearLayout) bindings[7]
        , (RecyclerView) bindings[3]
        , (SwipeRefreshLayout) bindings[2]
        , (PdaTextView) bindings[5]
        );
    // Slot 0 is the layout's root element, so the layout root must be a ConstraintLayout for this
    // cast to succeed.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Reading and writing the flag under the same lock keeps hasPendingBindings consistent
        // when invalidation and execution happen on different threads.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // With no variables to apply, executing the bindings only clears the flag, which makes
        // hasPendingBindings return false until the next invalidateAll.
        mDirtyFlags = 0;
    }
  }
}
