/*
 * Loading modes, each fixed with a force-fetch flag given in its constructor.
 */
package com.dalveren.sc.common.helper.paging;

/**
 * 按照业务划分的加载类型，不同的加载类型用于解决不同业务场景的下拉加载场景
 */
public enum PagingType {
    /**
     * 普通的swipe下拉刷新
     */
    SWIPE_REFRESH(true),

    /**
     * 列表滑动到底部的加载更多
     */
    LOAD_MORE(false),

    /**
     * 业务语义的下拉刷新，依托于没有缓存时的强制刷新
     */
    EMPTY_REFRESH(true),

    /**
     * 由事件影响之后的强制刷新
     */
    EVENT_REFRESH(true),

    /**
     * 主动静默刷新
     */
    SILENCE_REFRESH(true);

    /**
     * Only LOAD_MORE is false; every refresh mode, the silent one included, reports true from
     * isForceFetch.
     */
    private final boolean mIsForceFetch;

    PagingType(boolean isForceFetch) {
        this.mIsForceFetch = isForceFetch;
    }

    public boolean isForceFetch() {
        return mIsForceFetch;
    }
}
