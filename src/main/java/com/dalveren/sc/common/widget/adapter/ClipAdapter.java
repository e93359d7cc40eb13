/*
 * Shows either every item or only the first N, and passes a footer Selection to setFooterItem. The
 * Selection's index is N, or -1 when nothing is clipped. A switch in the footer toggles between
 * the two states: select trims the list through replaceData, and clearSelection restores it.
 */
package com.dalveren.sc.common.widget.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

import app.ids.BottomSheetIds;
import app.ids.ResIdsThird;

public abstract class ClipAdapter<T> extends SimpleAdapter<T> {

    public Selection selection;
    public List<T> items;
    public int selectPosition = 0;

    public void select(int position) {
        // Out-of-range positions fall back to -1. A position equal to items.size() is accepted and
        // keeps every item. With 10 items, select(3) shows items 0 to 2 and select(12) shows all
        // 10.
        if (position < 0 || position > items.size()) {
            position = -1;
        }
        if (position == selection.getIndex()) {
            return;
        }

        super.replaceData(position == -1 ? items : items.subList(0, position));
        selection.setIndex(position);
        setFooterItem(selection);
    }

    public void clearSelection() {
        select(-1);
    }

    public int getSelectedPosition() {
        return selection.getIndex();
    }

    @Override
    public SimpleViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(ResIdsThird.second, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void bindItem(@NonNull SimpleViewHolder h, Object item, int position) {
        if (item instanceof Selection) {
            // The switch shows as selected while the list is not clipped.
            boolean checked = ((Selection) item).getIndex() < 0;
            View switchView = h.getView(BottomSheetIds.clipSwitch);
            switchView.setSelected(checked);
            switchView.setOnClickListener(this::onItemClick);
        }
    }

    public void onItemClick(View view) {
        int pos = getSelectedPosition();
        if (pos < 0) {
            select(selectPosition);
        } else {
            clearSelection();
        }
    }

    public static class Selection {
        public int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
