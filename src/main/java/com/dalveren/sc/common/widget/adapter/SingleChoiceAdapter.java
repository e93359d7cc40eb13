/*
 * Single-select list adapter over CheckedItem2 wrappers where selectedPosition names the one
 * checked item, or -1 for none. Clicks and clearSelection funnel into select. It unchecks the old
 * item, checks the new one and refreshes the list, then reports the new index through
 * setSelectedPosition.
 */
package com.dalveren.sc.common.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.model.CheckedItem2;

/**
 * 单选的 BaseQuickAdapter
 * @param <T> Item 的数据类型
 */
abstract public class SingleChoiceAdapter<T> extends BaseQuickAdapter<CheckedItem2<T>, BaseViewHolder> {

    public interface OnSelectedListener<T> {
        /**
         * 选中状态改变
         * @param item 选中项的数据
         * @param selectedPosition 选中项的索引，如果取消了选中则为 -1
         */
        void onSelected(T item, int selectedPosition);
    }

    // 当前选中项索引
    public int selectedPosition = -1;
    public OnSelectedListener<T> listener;
    // 上一次选中项索引
    public int lastPosition;

    private void onButtonClick(BaseViewHolder holder, CompoundButton checkBox, View view) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        // The click has already toggled the button: a checked button selects this row, while
        // unchecking the selected row clears the selection.
        if (checkBox.isChecked()) {
            // 选中当前项
            select(position);
        } else if (position == selectedPosition) {
            // 如果当前项已被选中，再次点击会取消选中
            clearSelection();
        }
    }

    // 获取 Item 中的选择按钮
    abstract public CompoundButton getCheckBox(BaseViewHolder holder);

    // 是否允许重复选择当前项，默认为 false
    public boolean allowDeselect() {
        return false;
    }

    public final boolean changeItemChecked(int position, boolean checked) {
        CheckedItem2<T> item = getItem(position);
        if (item != null) {
            return item.setCurrentChecked(checked);
        }
        return false;
    }

    // 选中指定项，如果要取消选中可以调用 clearSelection()
    public void select(int position) {
        // 范围检查
        if (position < -1 || position >= getData().size()) return;
        // 重复选择
        if (position == selectedPosition && !allowDeselect()) return;
        // Non-short-circuit | makes both calls run; selecting 3 while 1 is selected unchecks item
        // 1 and checks item 3 before a single refresh.
        if (changeItemChecked(selectedPosition, false) | changeItemChecked(position, true)) {
            notifyDataSetChanged();
        }
        // This runs even when neither item changed state, so the listener is still told about the
        // selection.
        setSelectedPosition(position);
    }

    public void setSelectedPosition(int position) {
        lastPosition = selectedPosition;
        selectedPosition = position;
        CheckedItem2<T> item = getItem(position);
        if (listener != null) {
            // When getItem yields null, as in the -1 case, the listener receives a null model
            // along with the new index.
            listener.onSelected(item == null ? null : item.getModel(), selectedPosition);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, viewType);
        CompoundButton checkBox = getCheckBox(holder);
        if (checkBox != null) {
            checkBox.setOnClickListener(view -> onButtonClick(holder, checkBox, view));
        }
        return holder;
    }

    public void clearSelection() {
        select(-1);
    }

    protected SingleChoiceAdapter() {
        super(0);
    }
}
