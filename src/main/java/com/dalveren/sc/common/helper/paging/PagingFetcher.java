/*
 * Forwards page loads to a Source the caller supplies: fetch passes the page request and paging
 * type on unchanged and returns the source's Observable as it is, so the source decides threading,
 * errors and the Result's content.
 */
package com.dalveren.sc.common.helper.paging;

import androidx.annotation.NonNull;

import com.dalveren.sc.common.bean.PagingBean;
import com.dalveren.sc.common.bean.Result;

import io.reactivex.Observable;

/** Loads one page for the helper. */
public class PagingFetcher<T> {

    /**
     * Implemented by the caller to load one page for the given request and load type.
     */
    public interface Source<T> {
        Observable<Result<PagingBean<T>>> fetch(@NonNull PageRequest request, @NonNull PagingType type);
    }

    private final Source<T> source;

    public PagingFetcher(@NonNull Source<T> source) {
        this.source = source;
    }

    public Observable<Result<PagingBean<T>>> fetch(@NonNull PageRequest request, @NonNull PagingType type) {
        return source.fetch(request, type);
    }
}
