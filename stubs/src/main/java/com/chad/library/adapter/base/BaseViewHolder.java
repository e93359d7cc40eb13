/*
 * STAND-IN for BaseRecyclerViewAdapterHelper 2.x's view holder (see BaseQuickAdapter): a
 * RecyclerView holder that finds the item's child views by id.
 */
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }
}
