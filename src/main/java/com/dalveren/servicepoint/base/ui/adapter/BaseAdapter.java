/*
 * Adapter base whose items are drawn through a view binding that the subclass creates from each
 * holder.
 */
package com.dalveren.servicepoint.base.ui.adapter;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class BaseAdapter<VB extends ViewBinding, T, K extends BaseViewHolder> extends
    BaseQuickAdapter<T, K> {

  public VB binding;

  @Override
  public void convert(@NonNull K holder, T item) {
    // The binding field is replaced on every convert, so it refers only to the item currently
    // being bound; subclasses should call super.convert before using it.
    binding = createBinding(holder);
  }

  public abstract VB createBinding(K holder);

  protected BaseAdapter() {
    super(0);
  }
}
