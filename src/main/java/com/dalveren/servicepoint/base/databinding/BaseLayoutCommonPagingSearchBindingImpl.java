package com.dalveren.servicepoint.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.core.ViewIds;

/**
 * Concrete binding for the searchable paging layout. The constructor has mapBindings walk the
 * inflated tree into eight slots, using sViewsWithIds to place each view that has an id. It passes
 * slots 1 to 7 to the parent's fields and keeps slot 0, the root RelativeLayout, as mboundView0.
 * There are no variables or observed fields, so mDirtyFlags only marks whether a rebind is pending
 * between invalidateAll and executeBindings.
 */
public class BaseLayoutCommonPagingSearchBindingImpl extends BaseLayoutCommonPagingSearchBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each entry ties a view id to its slot in the bindings array; slot 0 is left for the
        // root, which is why numbering starts at 1.
        sViewsWithIds.put(ViewIds.container, 1);
        sViewsWithIds.put(ViewIds.empty_text, 2);
        sViewsWithIds.put(ViewIds.search_input, 3);
        sViewsWithIds.put(ViewIds.search_icon, 4);
        sViewsWithIds.put(ViewIds.swipe_refresh_layout, 5);
        sViewsWithIds.put(ViewIds.recycler_view, 6);
        // The view with id messageView lands in slot 7, which the constructor passes on as
        // secondaryText.
        sViewsWithIds.put(ViewIds.messageView, 7);
    }
    /**
     * -1 is non-zero, so hasPendingBindings is true from creation until the first executeBindings.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.RelativeLayout mboundView0;

    public BaseLayoutCommonPagingSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root plus the seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public BaseLayoutCommonPagingSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            );
        // The root has no field in the parent class, so this class keeps it here.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only zero means clean; any set bit means a rebind is still due.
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
            // There are no expressions to evaluate, so this only clears the flag.
            mDirtyFlags = 0;
        }
    }
}
