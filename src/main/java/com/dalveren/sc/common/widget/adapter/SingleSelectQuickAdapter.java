/*
 * Adds no members and behaves exactly as BaseSelectQuickAdapter with the same type parameters.
 */
package com.dalveren.sc.common.widget.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SingleSelectQuickAdapter<T, K extends BaseViewHolder> extends BaseSelectQuickAdapter<T, K> {


}
