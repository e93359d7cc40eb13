package com.dalveren.sc.common.helper.paging;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalveren.sc.common.bean.PagingBean;

/**
 * What a paged screen hears from its PagingLoadHelper, in this order for one load: onPagingStart,
 * onLoadStart, onLoadRequest, then onLoadSuccess, onDataLoaded, onPageRendered (or nothing more on
 * failure), and onLoadEnd. Every callback is optional.
 */
public interface PagingListener<T> {

    default void onPagingStart(@NonNull PageRequest previous, @NonNull PagingType current) {
    }

    default void onLoadStart(PagingType type) {
    }

    default void onLoadRequest(PageRequest request, PagingType type) {
    }

    default void onLoadSuccess(@NonNull PagingType type, @NonNull PagingBean<T> data) {
    }

    /** A page arrived and is in the adapter. */
    default void onDataLoaded(@NonNull PagingType type, @NonNull PagingBean<T> data) {
    }

    /** The shown list was replaced through setData. */
    default void onDataUpdated(@NonNull PagingType type, @NonNull PagingBean<T> data) {
    }

    default void onPageRendered(BaseQuickAdapter adapter, PagingType type, PagingBean data) {
    }

    /** Paging starts over: the list's first load, which shows no data yet. */
    default void onPagingReset(@NonNull PagingType type) {
    }

    default void onLoadEnd(@NonNull PagingType type) {
    }
}
