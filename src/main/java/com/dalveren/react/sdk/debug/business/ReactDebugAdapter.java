package com.dalveren.react.sdk.debug.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.react.sdk.R;

import java.util.List;

/**
 * One row per item; the screen fills each row through OnViewCallback.
 */
public class ReactDebugAdapter extends RecyclerView.Adapter<ReactDebugAdapter.ViewHolder> {
    private final List<BusinessItem> items;
    private final OnViewCallback onViewCallback;

    public ReactDebugAdapter(List<BusinessItem> items, OnViewCallback onViewCallback) {
        this.items = items;
        this.onViewCallback = onViewCallback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_react_debug, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (onViewCallback != null) {
            onViewCallback.onSetUpView(holder.itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnViewCallback {
        void onSetUpView(View itemView, int position);
    }
}
