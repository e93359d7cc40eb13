/*
 * Supplies the row's check button to MultiChoiceAdapter by looking up the BottomSheetIds.checkBox
 * view in each holder. A null result leaves the row without a click listener.
 */
package com.dalveren.sc.common.widget.adapter;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import app.ids.BottomSheetIds;

abstract public class MultiItemMultiChoiceAdapter<T extends MultiItemEntity> extends MultiChoiceAdapter<T> {
    @Nullable
    @Override
    public CompoundButton getCheckBox(@NonNull BaseViewHolder holder) {
        return holder.getView(BottomSheetIds.checkBox);
    }
}
