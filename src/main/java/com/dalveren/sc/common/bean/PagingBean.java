/*
 * Holds one page of results: the final item list, a separate original count, and an optional total
 * that is -1 when not given.
 */
package com.dalveren.sc.common.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public class PagingBean<T> {
    public final int originCount;
    @NonNull
    public final List<T> finalList;
    // If totalCount < 0, total count means not effective
    public final int totalCount;

    public PagingBean(int originCount, @Nullable List<T> finalList) {
        this(originCount, finalList, -1);
    }

    public PagingBean(int originCount, @Nullable List<T> finalList, int totalCount) {
        this.originCount = originCount;
        // A null list becomes the immutable Collections.emptyList(), so adding to finalList then
        // throws.
        this.finalList = finalList == null ? Collections.emptyList() : finalList;
        this.totalCount = totalCount;
    }

    public static <E> PagingBean<E> fromList(@Nullable final List<E> list) {
        final List<E> newList = list == null ? Collections.emptyList() : list;
        // originCount equals the list size here, e.g. 3 for a three-item list and 0 for null.
        return new PagingBean<>(newList.size(), newList);
    }
}
