/*
 * Compound view of one image plus a clear button, inflated from XML. setImage loads a path with
 * Glide, and setToDefault shows a given drawable. The clear button only forwards taps to the
 * registered listener.
 */
package com.dalveren.android.picturepicker.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import resources2.DrawableIds;
import resources2.PickerIds;
import resources2.PickerLayouts;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util2.AppUtils;

public class SingleImageLayout extends RelativeLayout {

    public OnClearListener clearListener;

    public int showMode;

    public BGAImageView imageView;

    public ImageView clearButton;

    public SingleImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself, so the child lookups below find views in the inflated
        // content.
        inflate(context, PickerLayouts.SINGLE_IMAGE, this);

        imageView = findViewById(PickerIds.IMAGE);
        clearButton = findViewById(PickerIds.CLEAR);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps with no listener set are ignored.
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
    }

    /**
     * Resetting hides the clear button whatever showMode is, since there is nothing to clear.
     */
    public void setToDefault(Drawable drawable) {
        clearButton.setVisibility(GONE);
        imageView.setImageDrawable(drawable);
    }

    public void setOnClearClickListener(OnClearListener listener) {
        clearListener = listener;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public void setImage(String path) {
        // Mode 0 shows the clear button with the image; any other value keeps it hidden.
        if (showMode == 0) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
        // Images bypass the disk cache, and dontAnimate stops a fade from the placeholder.
        Glide.with(AppUtils.getActivity(imageView)).load(path)
                .apply(new RequestOptions().placeholder(DrawableIds.DEFAULT_IMAGE)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate())
                .into(imageView);
    }

    public void setIvImageBackground(Drawable drawable) {
        imageView.setBackground(drawable);
    }

    public interface OnClearListener {
        void onClear();
    }
}
