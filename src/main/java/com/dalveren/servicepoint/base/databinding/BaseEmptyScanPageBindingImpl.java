/*
 * Concrete binding for the empty scan page layout, which has no variables or expressions. It
 * locates the root and three text views once and marks itself dirty, and each rebind only clears
 * that dirty state.
 */
package com.dalveren.servicepoint.base.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.spx.ui.widget.PdaTextView;

import app.core.ViewIds;

public class BaseEmptyScanPageBindingImpl extends BaseEmptyScanPageBinding {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each child id to its slot in the array that mapBindings fills. Slot 0 is the root, so
    // the three children take slots 1 to 3, matching the indexes read in the constructor below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(ViewIds.emptyMessageText, 1);
    sViewsWithIds.put(ViewIds.emptySubtitleText, 2);
    sViewsWithIds.put(ViewIds.emptyTitleText, 3);
  }

  public BaseEmptyScanPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus the three ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  public BaseEmptyScanPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[0]
        , (PdaTextView) bindings[3]
        , (PdaTextView) bindings[2]
        , (TextView) bindings[1]
        );
    // Clears the tag that marks the layout root for mapBindings, then setRootTag stores this
    // binding on the root so it can be found from the view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag bit used, since the layout binds no variables.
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
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // There is nothing to apply, so executing only clears the dirty flags that invalidateAll
      // set.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
