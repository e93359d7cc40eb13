/*
 * Feeds a RecyclerView of picked image thumbnails from the public imagePaths list, sizing each
 * inflated item to itemWidth by itemHeight and giving every holder the background and default
 * drawables. getItemCount decides whether a trailing empty slot follows the images, and
 * onBindViewHolder binds that slot with an empty path so the holder falls back to the default
 * image. Clicks and clears go to the ValueChangeListener as an action code plus the position.
 * Callers must fill the public fields, imagePaths above all since it is read without a null check,
 * before the list asks for items.
 */
package com.dalveren.android.picturepicker.widget.thumbnailview;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.android.picturepicker.widget.SingleImageLayout;

import java.util.ArrayList;

import resources2.PickerLayouts;

import app.callback3.ValueChangeListener;

public class ImageLayoutAdapter extends RecyclerView.Adapter<ImageViewHolder> {

    public ArrayList<String> imagePaths;
    public int itemWidth;
    public int itemHeight;
    /**
     * Only read in show mode 0, where it caps the count including the empty slot.
     */
    public int maxItemCount;
    public int showMode;
    public Drawable imageBackground;
    public Drawable defaultImage;
    public ValueChangeListener listener;

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.setShowMode(showMode);
        // A position past the last path can only be the empty slot added by getItemCount.
        if (position >= imagePaths.size()) {
            holder.bindImage("");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // 0: empty slot clicked
                        listener.onChanged(0, position);
                    }
                }
            });
        } else {
            holder.bindImage(imagePaths.get(position));

            // Each listener captures the position at bind time, so it reports the index this item
            // had when it was last bound.
            holder.imageLayout.setOnClearClickListener(new SingleImageLayout.OnClearListener() {
                @Override
                public void onClear() {
                    if (listener != null) {
                        // 1: image cleared
                        listener.onChanged(1, position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // 2: image clicked
                        listener.onChanged(2, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(PickerLayouts.image_item, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
        return new ImageViewHolder(view, imageBackground, defaultImage);
    }

    @Override
    public int getItemCount() {
        int size = imagePaths.size();
        // in show mode 0 an extra empty slot is shown until the limit is reached
        if (showMode == 0) {
            // With maxItemCount 9: three paths give 4 items, the fourth empty; nine or more paths
            // give 9 and no empty slot.
            return size >= maxItemCount ? maxItemCount : size + 1;
        } else {
            return size;
        }
    }
}
