/*
 * Drives a paged RecyclerView that sits inside a SwipeRefreshLayout. load() starts each request
 * after disposing any request still running, and onPage() puts the result into the adapter and
 * tells the listener. lastRequest is the state these paths share, and it moves only when a page
 * succeeds: load-more then asks for the page after the last one shown, and a page that failed is
 * asked for again. Requests run on the io scheduler, and results come back on the main thread.
 * start() runs once, either called directly or from the host's onStart, and wires the views before
 * scroll or swipe can load.
 */
package com.dalveren.sc.common.helper.paging;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.common.bean.PagingBean;
import com.dalveren.sc.common.bean.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import logcore.Logger2;

/**
 * Pages a list: the first page on start (or when the host starts), the first page again on pull to
 * refresh or refresh(), the next page when the list is scrolled to its end. Each page comes from
 * the fetcher; pages go into the adapter and to the listener.
 */
public class PagingLoadHelper<T> {

    public static final int DEFAULT_PAGE_SIZE = 20;

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final BaseQuickAdapter<T, BaseViewHolder> adapter;
    private final PagingFetcher<T> fetcher;
    private final PagingListener<T> listener;
    private final int emptyLayout;
    private final int pageSize;

    /**
     * The last page that loaded successfully. It stays at page 0 until the first success, and
     * onPagingStart reports that page 0 as previous for the first load.
     */
    private PageRequest lastRequest;
    /**
     * The running fetch subscription, kept so that release() and the next load() can dispose it.
     */
    private Disposable loading;
    /**
     * Set by start(). It stops the host's later onStart calls from starting again, and
     * setEnabled(true) does nothing until it is set.
     */
    private boolean started;
    private boolean visible = true;
    /** A reload was asked for (setEnabled(true)) while the list was not visible. */
    private boolean reloadWhenVisible;

    PagingLoadHelper(Builder<T> b) {
        swipeRefreshLayout = b.swipeRefreshLayout;
        recyclerView = b.recyclerView;
        adapter = b.adapter;
        fetcher = b.fetcher;
        // A no-op listener is used when none was set, so every callback site can call it without a
        // null check.
        listener = b.listener != null ? b.listener : new PagingListener<T>() {
        };
        emptyLayout = b.emptyLayout;
        pageSize = b.pageSize;
        lastRequest = PageRequest.create(0, pageSize);
        if (b.host != null) {
            b.host.getLifecycle().addObserver(new DefaultLifecycleObserver() {
                @Override
                public void onStart(@NonNull LifecycleOwner owner) {
                    // onStart runs each time the host returns to the foreground; this flag makes
                    // only the first onStart load.
                    if (!started) {
                        start();
                    }
                }

                @Override
                public void onDestroy(@NonNull LifecycleOwner owner) {
                    // Disposes a load still in flight, so its result does not reach the views of a
                    // destroyed host.
                    release();
                }
            });
        }
    }

    public static <T> Builder<T> newBuilder(@NonNull SwipeRefreshLayout swipeRefreshLayout,
                                            @NonNull RecyclerView recyclerView,
                                            @NonNull BaseQuickAdapter<T, BaseViewHolder> adapter) {
        return new Builder<>(swipeRefreshLayout, recyclerView, adapter);
    }

    public static <T> Builder<T> with(@NonNull SwipeRefreshLayout swipeRefreshLayout,
                                      @NonNull RecyclerView recyclerView,
                                      @NonNull BaseQuickAdapter<T, BaseViewHolder> adapter) {
        return new Builder<>(swipeRefreshLayout, recyclerView, adapter);
    }

    /** Wires the list and loads the first page. */
    public void start() {
        started = true;
        // A layout manager set by the caller is kept; only a list without one gets a vertical
        // LinearLayoutManager.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        recyclerView.setAdapter(adapter);
        if (emptyLayout != 0) {
            adapter.setEmptyView(emptyLayout, recyclerView);
        }
        swipeRefreshLayout.setOnRefreshListener(() -> load(1, PagingType.SWIPE_REFRESH));
        // lastRequest is read when the end is reached, not when this listener is set. After page 3
        // has loaded, this asks for page 4; if page 4 fails, lastRequest is still 3, so the next
        // scroll asks for 4 again.
        adapter.setOnLoadMoreListener(() -> load(lastRequest.getPage() + 1, PagingType.LOAD_MORE), recyclerView);
        load(1, PagingType.EMPTY_REFRESH);
    }

    /** Loads the first page again. */
    public void refresh() {
        load(1, PagingType.EVENT_REFRESH);
    }

    /** true: the list is to be loaded again, now if it shows, else when it shows next. */
    public void setEnabled(boolean enabled) {
        // Turning off, or asking before start(), drops any reload still waiting for onVisible.
        if (!enabled || !started) {
            reloadWhenVisible = false;
            return;
        }
        if (visible) {
            refresh();
        } else {
            reloadWhenVisible = true;
        }
    }

    public void onVisible() {
        visible = true;
        if (reloadWhenVisible) {
            reloadWhenVisible = false;
            refresh();
        }
    }

    public void onInvisible() {
        visible = false;
        // Hides the spinner but leaves a running load alone, so its result still reaches the
        // adapter.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void release() {
        if (loading != null) {
            loading.dispose();
        }
    }

    /** Shows data as the loaded first page (type says why). */
    public void setData(PagingType type, @NonNull PagingBean<T> data) {
        adapter.replaceData(data.finalList);
        listener.onDataUpdated(type, data);
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public int getPageSize() {
        return pageSize;
    }

    private void load(int page, PagingType type) {
        // Keeps one load at a time: a refresh cancels a pending load-more, and the reverse.
        // Disposing still runs the old load's doFinally, so its spinner reset and onLoadEnd come
        // before this load's callbacks.
        release();
        PageRequest request = PageRequest.create(page, pageSize);
        listener.onPagingStart(lastRequest, type);
        // Only the EMPTY_REFRESH that start() issues counts as a reset. Swipe and event refreshes
        // keep the old list on screen until page 1 replaces it.
        if (type == PagingType.EMPTY_REFRESH) {
            listener.onPagingReset(type);
        }
        listener.onLoadStart(type);
        listener.onLoadRequest(request, type);
        // A swipe shows the spinner, and the other refreshes hide it. A load-more leaves the
        // spinner as it is and relies on the adapter's footer.
        if (type != PagingType.LOAD_MORE) {
            swipeRefreshLayout.setRefreshing(type == PagingType.SWIPE_REFRESH);
        }
        loading = fetcher.fetch(request, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    swipeRefreshLayout.setRefreshing(false);
                    listener.onLoadEnd(type);
                })
                .subscribe(result -> onPage(request, type, result), e -> {
                    Logger2.error("PagingLoadHelper", "load page " + page + " failed: " + e);
                    // A failed request leaves lastRequest unchanged and shows the adapter's
                    // load-more failure state; the listener gets no onLoadSuccess.
                    adapter.loadMoreFail();
                });
    }

    private void onPage(PageRequest request, PagingType type, Result<PagingBean<T>> result) {
        // A result that is not a strict success, or that carries no data, is handled like a failed
        // request.
        if (!result.isStrictSuccess() || result.data == null) {
            adapter.loadMoreFail();
            return;
        }
        PagingBean<T> data = result.data;
        // lastRequest moves only here, so load-more counts pages from the last one actually shown.
        lastRequest = request;
        listener.onLoadSuccess(type, data);
        // Page 1 replaces the list, whether it came from the first load, a swipe or an event;
        // every later page is appended.
        if (request.getPage() == 1) {
            adapter.replaceData(data.finalList);
        } else {
            adapter.addData(data.finalList);
        }
        listener.onDataLoaded(type, data);
        // There is more when the server filled the page (originCount, not the size of finalList)
        // and either sent a negative total or the list is still short of the total. With pageSize
        // 20 and totalCount 45, page 2 leaves 40 shown, which is under 45, so there is more; page
        // 3 brings 5, and loading ends. With totalCount 40, loading ends after page 2 without a
        // further request.
        boolean more = data.originCount >= pageSize
                && (data.totalCount < 0 || adapter.getData().size() < data.totalCount);
        if (more) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
        listener.onPageRendered(adapter, type, data);
    }

    /**
     * Collects the settings; the helper's constructor reads these package-private fields directly,
     * and listener, host and the empty layout may be left unset.
     */
    public static class Builder<T> {
        final SwipeRefreshLayout swipeRefreshLayout;
        final RecyclerView recyclerView;
        final BaseQuickAdapter<T, BaseViewHolder> adapter;
        PagingFetcher<T> fetcher;
        PagingListener<T> listener;
        LifecycleOwner host;
        /**
         * 0, the default, means no empty view is set.
         */
        int emptyLayout;
        int pageSize = DEFAULT_PAGE_SIZE;

        Builder(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView,
                BaseQuickAdapter<T, BaseViewHolder> adapter) {
            this.swipeRefreshLayout = swipeRefreshLayout;
            this.recyclerView = recyclerView;
            this.adapter = adapter;
        }

        /** The layout shown while the list is empty. */
        public Builder<T> setLayoutRes(int layoutRes) {
            emptyLayout = layoutRes;
            return this;
        }

        /** Same as setLayoutRes. */
        public Builder<T> setStyle(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        /** Same as setLayoutRes. */
        public Builder<T> setEmptyLayout(int layoutRes) {
            return setLayoutRes(layoutRes);
        }

        public Builder<T> setFetcher(PagingFetcher<T> fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        public Builder<T> setPageFetcher(PagingFetcher<T> fetcher) {
            return setFetcher(fetcher);
        }

        public Builder<T> setListener(PagingListener<T> listener) {
            this.listener = listener;
            return this;
        }

        public Builder<T> setPagingListener(PagingListener<T> listener) {
            return setListener(listener);
        }

        /** With a host, paging starts when the host starts and stops when it is destroyed. */
        public Builder<T> setHost(LifecycleOwner host) {
            this.host = host;
            return this;
        }

        public PagingLoadHelper<T> build() {
            return new PagingLoadHelper<>(this);
        }
    }
}
