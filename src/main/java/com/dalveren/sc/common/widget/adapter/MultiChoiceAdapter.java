/*
 * Multi-select list adapter over CheckedItem2 wrappers that keeps a running count of checked items
 * and reports each change to a SelectionListener. A checkbox click is converted to a data index
 * past the header rows and checked against the shouldChangeChecked veto. It then goes through
 * setItemChecked and changeItemChecked, which refresh the list, adjust checkedCount and notify the
 * listener. Single-item inserts update the count by one, while replacements, removals and bulk
 * loads recount every item and notify with position -1.
 */
package com.dalveren.sc.common.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.model.CheckedItem2;

import java.util.Collection;
import java.util.List;

abstract public class MultiChoiceAdapter<T> extends BaseQuickAdapter<CheckedItem2<T>, BaseViewHolder> {

    public interface SelectionListener<T> {
        void onSelectionChanged(
                T item,
                int index,
                boolean isChecked,
                int checkedCount,
                int totalCount
        );
    }

    public SelectionListener<T> listener;
    /**
     * Cached number of checked items; single-item paths move it by one, and other data changes
     * rebuild it through recountChecked.
     */
    public int checkedCount;

    private void onButtonClick(BaseViewHolder holder, CompoundButton checkBox, View view) {
        // Layout positions include header rows, so subtracting them gives the data index; with one
        // header, layout position 3 maps to item 2.
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        boolean newChecked = checkBox.isChecked();
        if (shouldChangeChecked(position, newChecked)) {
            setItemChecked(position, newChecked);
        } else {
            // The click has already toggled the button, so a vetoed change flips it back to keep
            // the view matching the unchanged item.
            checkBox.setChecked(!newChecked);
        }
    }

    abstract public CompoundButton getCheckBox(BaseViewHolder holder);

    public void onCheckedChanged(@NonNull CheckedItem2<T> item) {
    }

    public final boolean changeItemChecked(int position, boolean checked) {
        CheckedItem2<T> item = getItem(position);
        // The hook runs and true is returned only when the item exists and setCurrentChecked
        // returns true.
        if (item != null && item.setCurrentChecked(checked)) {
            onCheckedChanged(item);
            return true;
        }
        return false;
    }

    public final void notifyListener(int position) {
        if (listener != null) {
            // Bulk operations pass -1; when getItem yields null, the listener gets a null model
            // and isChecked false.
            CheckedItem2<T> item = getItem(position);
            listener.onSelectionChanged(
                    item == null ? null : item.getModel(),
                    position,
                    item != null && item.isCurrentChecked(),
                    checkedCount,
                    getData().size());
        }
    }

    public final void recountChecked() {
        int checked = 0;
        for (CheckedItem2<T> item : getData()) {
            if (item.isCurrentChecked()) checked++;
        }
        checkedCount = checked;
    }

    public boolean shouldChangeChecked(int position, boolean newChecked) {
        return true;
    }

    public void setItemChecked(int position, boolean checked) {
        CheckedItem2<T> oldItem = getItem(position);
        if (oldItem == null) return;

        // 尝试切换选中状态
        if (changeItemChecked(position, checked)) {
            notifyDataSetChanged();
            // Because this runs only after a reported change, the count moves by exactly one; with
            // 2 checked, checking a third makes it 3.
            checkedCount += checked ? 1 : -1;

            // 通知选中状态改变
            notifyListener(position);
        }
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        CompoundButton checkBox = getCheckBox(holder);
        if (checkBox != null) {
            // This is a click listener rather than a checked-change listener, so the programmatic
            // revert in onButtonClick does not re-enter it.
            checkBox.setOnClickListener(view -> onButtonClick(holder, checkBox, view));
        }
        return holder;
    }

    @Override
    public void setData(int index, @NonNull CheckedItem2<T> newData) {
        super.setData(index, newData);
        // The replaced item's previous state is not known here, so the whole list is recounted
        // instead of adjusting the count by one.
        recountChecked();
        notifyListener(index);
    }

    @Override
    public void addData(int position, @NonNull CheckedItem2<T> item) {
        super.addData(position, item);
        if (item.isCurrentChecked()) checkedCount++;
        notifyListener(position);
    }

    @Override
    public void addData(@NonNull CheckedItem2<T> newData) {
        super.addData(newData);
        if (newData.isCurrentChecked()) checkedCount++;
        notifyListener(getData().size() - 1);
    }

    @Override
    public void remove(int position) {
        super.remove(position);
        recountChecked();
        notifyListener(-1);
    }

    @Override
    public void replaceData(@NonNull Collection<? extends CheckedItem2<T>> newData) {
        super.replaceData(newData);
        recountChecked();
        notifyListener(-1);
    }


    @Override
    public void setNewData(@Nullable List<CheckedItem2<T>> data) {
        super.setNewData(data);
        recountChecked();
        notifyListener(-1);
    }

    @Override
    public void addData(int position, @NonNull Collection<? extends CheckedItem2<T>> newData) {
        super.addData(position, newData);
        recountChecked();
        notifyListener(-1);
    }

    @Override
    public void addData(@NonNull Collection<? extends CheckedItem2<T>> newData) {
        super.addData(newData);
        recountChecked();
        notifyListener(-1);
    }

    protected MultiChoiceAdapter() {
        super(0);
    }
}
