package com.dalveren.servicepoint.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ViewIds;

/**
 * Concrete binding for the paging layout. The constructor asks mapBindings to gather the layout's
 * views into an array of two slots, with the root in slot 0 and the recycler view in slot 1, then
 * passes them to the parent's fields. The layout has no variables and no observed fields, so the
 * dirty flag only tracks whether a rebind is pending: invalidateAll sets it and executeBindings
 * clears it.
 */
public class BaseLayoutCommonPagingBindingImpl extends BaseLayoutCommonPagingBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the recycler view's id to slot 1 of the bindings array; slot 0 holds the root and
        // needs no entry.
        sViewsWithIds.put(ViewIds.recycler_view, 1);
    }
    /**
     * Starts non-zero, so a fresh binding reports pending work before its first pass.
     */
    public long mDirtyFlags = -1L;

    public BaseLayoutCommonPagingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public BaseLayoutCommonPagingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing in this layout is observed; the root doubles as
        // swipeRefreshLayout.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            );
        // Clears the plain tag the layout carried; setRootTag then links this binding to the root
        // so it can be found from the view later.
        this.swipeRefreshLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value means pending; a full invalidation sets the single flag bit.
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
        // The layout declares no variables, so nothing is stored, and the result is true for every
        // id.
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
            // There is nothing to write to the views, so a pass only marks the binding clean;
            // hasPendingBindings then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
