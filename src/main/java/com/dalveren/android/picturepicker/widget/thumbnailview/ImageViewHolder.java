/*
 * Wraps one item's SingleImageLayout, looked up by id in the inflated view, which gets its
 * background once at construction and then a path or the default image on each bind.
 */
package com.dalveren.android.picturepicker.widget.thumbnailview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.android.picturepicker.widget.SingleImageLayout;

import resources2.PickerIds;

public class ImageViewHolder extends RecyclerView.ViewHolder {

    public SingleImageLayout imageLayout;
    public Drawable defaultImage;

    public ImageViewHolder(@NonNull View itemView, Drawable drawable, Drawable defaultImage) {
        super(itemView);
        imageLayout = itemView.findViewById(PickerIds.single_image_layout);
        imageLayout.setIvImageBackground(drawable);
        this.defaultImage = defaultImage;
    }

    public void bindImage(String mImagePath) {
        // A null or empty path shows defaultImage; the adapter relies on this for its empty add
        // slot.
        if (TextUtils.isEmpty(mImagePath)) {
            imageLayout.setToDefault(defaultImage);
        } else {
            imageLayout.setImage(mImagePath);
        }
    }

    public void setShowMode(int showMode) {
        imageLayout.setShowMode(showMode);
    }
}
