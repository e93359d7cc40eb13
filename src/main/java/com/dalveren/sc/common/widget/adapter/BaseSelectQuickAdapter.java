/*
 * Binds to a RecyclerView and then removes its item animator. The item type is fixed to Object,
 * whatever T is.
 */
package com.dalveren.sc.common.widget.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseSelectQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapterExtra<Object, K> {
    @Override
    public void bindToRecyclerView(RecyclerView recyclerView) {
        super.bindToRecyclerView(recyclerView);
        // 初始化 ItemAnimator 类 禁止动画
        recyclerView.setItemAnimator(null);
    }
}
