/*
 * Hides null items by setting their row to GONE, and passes only non-null items on to the
 * subclass's convertItem.
 */
package com.dalveren.sc.common.widget.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseQuickAdapterExtra<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    @Override
    public final void convert(@NonNull K helper, T item) {
        if (item == null) {
            helper.itemView.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again because a recycled holder may still be GONE from a null item it
            // showed before.
            helper.itemView.setVisibility(View.VISIBLE);
            convertItem(helper, item);
        }
    }

    abstract public void convertItem(@NonNull K helper, @NonNull T item);

    protected BaseQuickAdapterExtra() {
        super(0);
    }
}
