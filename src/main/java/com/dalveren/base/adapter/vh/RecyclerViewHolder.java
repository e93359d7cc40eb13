/*
 * A RecyclerView view holder with a public int-keyed SparseArrayCompat of views, which callers
 * fill and read; the holder itself never touches it.
 */
package com.dalveren.base.adapter.vh;

import android.view.View;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
	public SparseArrayCompat<View> views = new SparseArrayCompat<>();

	public RecyclerViewHolder(final View itemView) {
		super(itemView);
	}
}
