/*
 * Binds slide menu entries to rows, showing a localized title and an icon loaded from the item's
 * image path; a null entry hides its row.
 */
package com.dalveren.servicepoint.home.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.servicepoint.home.entity.pojo.SlideItem;

import app.json.ImageLoader;

import home.LangUtils;
import home.ResIds;
import home.ViewIds;
import home.LayoutIds;

public class HomeSlideAdapter extends BaseQuickAdapter<SlideItem, BaseViewHolder> {

    public HomeSlideAdapter() {
        super(LayoutIds.homeItemSlide);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, SlideItem item) {
        if (item == null) {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);
        helper.setText(ViewIds.slideTitle, LangUtils.getLocalizedText(item.getItem(), item.getItemDefaultName()));
        // Despite its name, this variable holds a placeholder resource id, used both while the
        // icon loads and when loading fails.
        int size = ResIds.slideIconPlaceholder;
        ImageLoader.load(item.getImg(), helper.itemView.findViewById(ViewIds.slideIcon), size, size);
    }
}
