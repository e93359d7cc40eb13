/*
 * Delegation adapter that reports its list's size as the item count, or zero while no list is set.
 */
package com.dalveren.base.adapter.delegate;

import com.hannesdorfmann.adapterdelegates4.AbsDelegationAdapter;

import java.util.List;

public class ListDelegationAdapter<T extends List<?>> extends AbsDelegationAdapter<T> {

  @Override
  public int getItemCount() {
    return items==null?0:items.size();
  }
}
