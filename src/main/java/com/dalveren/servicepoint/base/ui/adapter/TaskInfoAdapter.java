/*
 * Fills a list of name/value pairs: first goes into the name view and second into the value view
 * of the input-info item layout.
 */
package com.dalveren.servicepoint.base.ui.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.servicepoint.base.bean.StringPair;

import app.core.DialogStyles;
import app.core.ViewIds;

import java.util.List;

public class TaskInfoAdapter extends
    BaseQuickAdapter<StringPair, BaseViewHolder> {

  public TaskInfoAdapter(List<StringPair> data) {
    super(DialogStyles.base_layout_item_input_info, data);
  }

  @Override
  public void convert(@NonNull BaseViewHolder helper, StringPair item) {
    helper.setText(ViewIds.itemInfoName, item.first);
    helper.setText(ViewIds.itemInfoValue, item.second);
  }
}
