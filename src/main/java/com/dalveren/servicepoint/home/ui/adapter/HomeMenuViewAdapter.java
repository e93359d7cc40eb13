/*
 * Binds home menu groups into a RecyclerView: each MainItem shows a localized label above its
 * child items, laid out two per row in a container whose row views are reused, inflated or removed
 * to fit. The inflater comes from onAttachedToRecyclerView, so convert depends on the adapter
 * being attached first. setNewData caches whether every group has at most one child, and convert
 * uses that to hide an unpaired right cell. Taps on child cells are forwarded to the registered
 * listener, and each card's background depends on its position among the non-footer items.
 */
package com.dalveren.servicepoint.home.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.servicepoint.home.databinding.HomeItemMenuItem1Binding;
import com.dalveren.servicepoint.home.entity.pojo.MainItem;

import java.util.List;

import app.json.ImageLoader;

import logcore.Logger2;

import home.LangUtils;
import home.ResIds;
import home.ViewIds;
import home.LayoutIds;

public class HomeMenuViewAdapter extends BaseQuickAdapter<MainItem, BaseViewHolder> {

    /**
     * childItems, item, layout, menuClickLayout, icon, menuTitle and binding are overwritten
     * during every convert call, so they only hold values for the row bound most recently.
     */
    public List<MainItem> childItems;
    public MainItem item;
    public View layout;
    public View menuClickLayout;
    public ImageView icon;
    public TextView menuTitle;
    public LayoutInflater inflater;
    public OnMenuItemClickListener itemClickListener;
    public HomeItemMenuItem1Binding binding;
    public boolean allSingleChild;

    public HomeMenuViewAdapter() {
        super(LayoutIds.homeItemMenu);
    }

    public void setItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The context is cast to Activity, so the RecyclerView must sit in an Activity context;
        // convert inflates rows with this inflater.
        inflater = ((Activity) recyclerView.getContext()).getLayoutInflater();
    }

    @Override
    public void setNewData(@Nullable List<MainItem> data) {
        super.setNewData(data);
        // This is the only place in this class that refreshes allSingleChild, which convert reads
        // when a row has no right partner.
        allSingleChild = isAllSingleChild();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Returns false as soon as any group has two or more children; null data, null child lists and
     * single children all pass. For example, child counts [1, 0, 1] give true and [1, 2] give
     * false.
     */
    public final boolean isAllSingleChild() {
        int size = 0;
        List<MainItem> datas = getData();
        if (datas != null) {
            size = datas.size();
        }
        for (int i = 0; i < size; i++) {
            List<MainItem> sonItems = datas.get(i).getChildItems();
            if (sonItems != null && sonItems.size() > 1) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, MainItem item) {
        binding = HomeItemMenuItem1Binding.bind(helper.itemView);
        if (item == null) {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        helper.itemView.setVisibility(View.VISIBLE);
        binding.label.setText(LangUtils.getLocalizedText(item.getItem(), item.getItemDefaultName()));

        childItems = item.getChildItems();
        // A null childItems counts as no children.
        int size = childItems == null ? 0 : childItems.size();
        int sonLayoutSize = binding.contentLayout.getChildCount();
        int n;
        // The row count is the ceiling of size / 2: size 5 gives 3 rows, 4 gives 2, and 0 gives 0.
        if (size % 2 == 0) {
            n = size / 2;
        } else {
            n = size / 2 + 1;
        }
        // Rows left from an earlier bind of this recycled view are trimmed from index n onward,
        // and missing rows are inflated without attaching and then added, so the container ends
        // with exactly n rows.
        if (n < sonLayoutSize) {
            binding.contentLayout.removeViews(n, sonLayoutSize - n);
        } else if (n > sonLayoutSize) {
            for (int i = sonLayoutSize; i < n; i++) {
                layout = inflater.inflate(LayoutIds.homeItemMenuRow, binding.contentLayout, false);
                binding.contentLayout.addView(layout);
            }
        }

        // Each row holds two child items: even indexes go left, odd indexes go right
        for (int i = 0; i < size; i++) {
            // layout is set only on even indexes and carries over to the next odd index, so the
            // right cell is written into the same row.
            if (i % 2 == 0) {
                layout = binding.contentLayout.getChildAt(i / 2);
            }

            this.item = childItems.get(i);
            // A null child is skipped, so that cell keeps whatever the reused row last showed.
            if (this.item == null) {
                continue;
            }

            if (i % 2 == 0) {
                menuClickLayout = layout.findViewById(ViewIds.leftMenuLayout);
                icon = layout.findViewById(ViewIds.leftMenuIcon);
                menuTitle = layout.findViewById(ViewIds.leftMenuTitle);
                // A last child at an even index has no partner. Its right cell is GONE when no
                // group has more than one child; otherwise it is INVISIBLE, which still keeps its
                // layout space.
                if (i == size - 1) {
                    layout.findViewById(ViewIds.rightMenuLayout).setVisibility(allSingleChild ? View.GONE : View.INVISIBLE);
                } else {
                    layout.findViewById(ViewIds.rightMenuLayout).setVisibility(View.VISIBLE);
                }
            } else {
                menuClickLayout = layout.findViewById(ViewIds.rightMenuLayout);
                icon = layout.findViewById(ViewIds.rightMenuIcon);
                menuTitle = layout.findViewById(ViewIds.rightMenuTitle);
            }

            menuTitle.setText(LangUtils.getLocalizedText(this.item.getItem(), this.item.getItemDefaultName()));
            String iconPath = this.item.getImg();
            ImageLoader.load(iconPath, icon, ResIds.menuIconPlaceholder, ResIds.menuIconPlaceholder);

            // The child is stored as the view's tag, and the listener reads it back from the view,
            // because the item field is overwritten on each pass of the loop.
            menuClickLayout.setTag(this.item);
            menuClickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainItem item = (MainItem) v.getTag();
                    if (itemClickListener != null) itemClickListener.onMenuItemClick(item);
                }
            });
        }
        // Footers are excluded from the count. For example, with 4 items position 0 gets the top
        // background, positions 1 and 2 the middle one and position 3 the bottom one, while a
        // single item gets the single background.
        int itemCount = getItemCount() - getFooterLayoutCount();
        int pos = helper.getAbsoluteAdapterPosition();
        Logger2.log("itemCount " + itemCount + " position " + pos);
        if (itemCount > 0) {
            if (itemCount == 1) {
                helper.setBackgroundRes(ViewIds.menuBackground, ResIds.bgMenuSingle);

            } else if (itemCount == 2) {
                // With exactly two items, only positions 0 and 1 get a background here.
                if (pos == 0) {
                    helper.setBackgroundRes(ViewIds.menuBackground, ResIds.bgMenuTop);
                } else if (pos == 1) {
                    helper.setBackgroundRes(ViewIds.menuBackground, ResIds.bgMenuBottom);
                }
            } else {
                if (pos == 0) {
                    helper.setBackgroundRes(ViewIds.menuBackground, ResIds.bgMenuTop);
                } else if (pos == itemCount - 1) {
                    helper.setBackgroundRes(ViewIds.menuBackground, ResIds.bgMenuBottom);
                } else {
                    helper.setBackgroundRes(ViewIds.menuBackground, ResIds.bgMenuMiddle);
                }
            }
        }

    }

    /**
     * Receives the child MainItem taken from the tag of the tapped cell.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MainItem item);
    }
}
