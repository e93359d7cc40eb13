package com.dalveren.android.picturepicker.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalveren.android.picturepicker.widget.BGAImageView;

import i2.f;

import java.util.ArrayList;

import resources2.DrawableIds;

import app.util2.AppUtils;
import app.util2.ScreenUtils;

import s1.d_2;

import zoom.ZoomAttacher;

/**
 * Each page is a zoomable image view. The view itself is the key object the pager tracks.
 */
public class PicturePreviewPageAdapter extends PagerAdapter {
    public ArrayList<String> photos;

    public PicturePreviewPageAdapter(ArrayList<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public View instantiateItem(final ViewGroup container, int position) {
        BGAImageView imageView = new BGAImageView(container.getContext());
        // -1 is MATCH_PARENT for both width and height.
        container.addView(imageView, -1, -1);

        ZoomAttacher attacher = new ZoomAttacher(imageView);
        imageView.setDelegate(new BGAImageView.Delegate() {
            @Override
            public void onLoaded(Drawable drawable) {
                // setImageDrawable calls this for every drawable, including the placeholder, so
                // zoom bounds follow each new image.
                attacher.update();
            }
        });

        Glide.with(AppUtils.getActivity(imageView)).load(photos.get(position))
                .a(new f().Z(DrawableIds.DEFAULT_IMAGE)
                        .g(d_2.b)
                        .i0(true)
                        .Y(ScreenUtils.getScreenWidth(container.getContext()),
                                ScreenUtils.getScreenHeight(container.getContext()))
                        .h())
                .into(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
