/*
 * Pager adapter that creates one zoomable image page per path and discards it when the pager drops
 * it. Each page is a BGAImageView with a PhotoViewAttacher. The view's load callback refreshes the
 * attacher once Glide delivers the image.
 */
package com.dalveren.android.picturepicker.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.dalveren.android.picturepicker.widget.BGAImageView;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import resources2.DrawableIds;

import app.util2.AppUtils;
import app.util2.ScreenUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PicturePreviewPageAdapter extends PagerAdapter {
    public ArrayList<String> photos;

    public PicturePreviewPageAdapter(ArrayList<String> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager can be built before any photos exist.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == o;
    }

    @Override
    public View instantiateItem(final ViewGroup container, int position) {
        BGAImageView imageView = new BGAImageView(container.getContext());
        // The -1 sizes are MATCH_PARENT, letting each page fill the pager.
        container.addView(imageView, -1, -1);

        PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        // The attacher must recompute its matrix when the real image replaces the placeholder, or
        // zoom bounds fit the old drawable.
        imageView.setDelegate(new BGAImageView.Delegate() {
            @Override
            public void onLoaded(Drawable drawable) {
                attacher.update();
            }
        });

        // Images are decoded at screen size and bypass both Glide caches, so each page load
        // fetches the file again.
        Glide.with(AppUtils.getActivity(imageView)).load(photos.get(position))
                .apply(new RequestOptions().placeholder(DrawableIds.DEFAULT_IMAGE)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(ScreenUtils.getScreenWidth(container.getContext()),
                                ScreenUtils.getScreenHeight(container.getContext()))
                        .dontAnimate())
                .into(imageView);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
