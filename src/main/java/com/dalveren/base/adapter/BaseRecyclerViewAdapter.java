package com.dalveren.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.base.adapter.vh.RecyclerViewHolder;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    // Context
    public Context context;
    // Layout id
    public int layoutId;

    // Items
    public List<T> items;

    // Item click listener
    public ItemClickListener<T> itemClickListener;

    // Load more listener
    public LoadMoreListener loadMoreListener;
    // The threshold from end to when load more item triggered
    public int loadMoreThreshold;

    @Override
    public int getItemCount() {
        // items must be set before the adapter is attached.
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        // Every view type inflates the same layoutId, from context rather than the parent.
        return new RecyclerViewHolder(
                LayoutInflater.from(context)
                        .inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        bindItem(holder, position);

        if (itemClickListener != null) {
            // Set on every bind, replacing the listener left from the holder's previous item.
            holder.itemView.setOnClickListener((v) -> {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, items.get(adapterPosition));
                }
            });
        }

        int itemCount = getItemCount();
        // Fires only when there are more items than the threshold. With 20 items and threshold 5,
        // binding any of positions 15 to 19 calls it each time. A threshold of 0 never fires.
        if (itemCount > loadMoreThreshold && position >= itemCount - loadMoreThreshold) {
            loadMore();
        }
    }

    public abstract void bindItem(RecyclerViewHolder holder, int position);

    public final void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * RecyclerView item click listener
     *
     * @param <T> item type
     */
    public interface ItemClickListener<T> {

        /**
         * Handle item click event
         *
         * @param view item view
         * @param item clicked item data
         */
        void onItemClick(View view, @NonNull T item);
    }

    /**
     * Load more listener
     */
    public interface LoadMoreListener {

        /**
         * Handle load more
         */
        void onLoadMore();
    }

}
