/*
 * Immutable description of one page to load: page number, page size, and an optional tag and
 * payload. The nested Factory builds a request from a page and size, and its FACTORY constant
 * points at create, which leaves tag and payload null.
 */
package com.dalveren.sc.common.helper.paging;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

@SuppressWarnings({ "WeakerAccess", "unused" })
public class PageRequest {
    public interface Factory {
        Factory FACTORY = PageRequest::create;
        /**
         * 构造分页请求request
         *
         * @param page     需要放回的page，扩展用
         * @param pageSize 每页大小
         * @return 该分页结果的request
         */
        @MainThread
        @NonNull
        PageRequest create(int page, int pageSize);
    }

    // Neither page nor pageSize is checked, so zero or negative values pass through unchanged.
    public final int page;
    public final int pageSize;
    public final String tag;
    public final Object payload;

    public PageRequest(int page, int pageSize, String tag, Object payload) {
        this.page = page;
        this.pageSize = pageSize;
        this.tag = tag;
        this.payload = payload;
    }

    @NonNull
    public static PageRequest create(int page, int pageSize) {
        return new PageRequest(page, pageSize, null, null);
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPage() {
        return page;
    }


}
