package com.dalveren.servicepoint.base.ui.activity;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.common.bean.PagingBean;
import com.dalveren.sc.common.bean.PagingResp;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.sc.common.helper.paging.PageRequest;
import com.dalveren.sc.common.helper.paging.PagingFetcher;
import com.dalveren.sc.common.helper.paging.PagingListener;
import com.dalveren.sc.common.helper.paging.PagingLoadHelper;
import com.dalveren.sc.common.helper.paging.PagingType;

import app.core.DialogStyles;

import java.util.List;

import io.reactivex.Observable;

import logcore.Logger2;


/**
 * Base paging pager scan scanActivity
 *
 * @param <T> paging data item type.
 */
public abstract class BasePagingScanActivity<T, VB extends ViewBinding> extends BaseScanActivity<VB> implements
        PagingListener<T>
{
    /**
     * Null until setupPaging runs, which is why the methods here check for null.
     */
    public PagingLoadHelper<T> pagingHelper;

    /**
     * Converts a PagingResp result into a PagingBean. If the result is not a strict success, the
     * list is null and the count and total are 0. On success the data must be a PagingResp, or the
     * cast throws.
     */
    public static Result extractPagingResult(Result result) throws Exception
    {
        List list;
        if (result.isStrictSuccess())
        {
            PagingResp pagingResp = (PagingResp) result.data;
            list = pagingResp.getList();
        } else
        {
            list = null;
        }
        int originSize = list != null ? list.size() : 0;
        int total = result.isStrictSuccess() ? ((PagingResp) result.data).getTotal() : 0;
        PagingBean data = new PagingBean(originSize, list, total);
        return Result.convertToNewResult(result, data);
    }

    public void refreshPaging()
    {
        if (pagingHelper != null)
        {
            pagingHelper.refresh();
        }
    }

    /**
     * normally, you should pass pageNum and pageSize to your backend
     *
     * @param pageNum    current pageNum
     * @param pageSize   page size
     * @param forceFetch force fetch data from server
     * @return observable of result
     */
    public Observable<Result<PagingBean<T>>> fetchPage(int pageNum, int pageSize, boolean forceFetch)
    {
        // Subclasses normally override requestPage instead; this method only adds the conversion
        // through extractPagingResult.
        return requestPage(pageNum, pageSize, forceFetch).map(result -> extractPagingResult(result));
    }

    /**
     * sub class response to create observable paging result, normally,
     * here, you should RequestLauncher and map result
     *
     * @param startPage  start page
     * @param pageSize   page size
     * @param forceFetch force fetch data from server
     * @return observable.
     */
    public Observable<Result<PagingResp<T>>> requestPage(int startPage, int pageSize, boolean forceFetch)
    {
        // Default for subclasses that do not override it: a result with null data.
        return Observable.just(new Result<>(null, 0));
    }

    public void setPagingData(@NonNull PagingBean<T> data, PagingType type)
    {
        PagingLoadHelper<T> pagingHelper = getPagingHelper();
        if (pagingHelper != null)
        {
            pagingHelper.setData(type, data);
        }
    }

    /**
     * Patterned Paging.
     *
     * @param swipeRefreshLayout swipe refresh layout.
     * @param view               recycler view.
     * @param pagingAdapter      paging adapter.
     */
    public void setupPaging(
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView view,
            @NonNull BaseQuickAdapter<T, BaseViewHolder> pagingAdapter, boolean addDividerItemDecoration
    )
    {
        // configurePaging receives the builder with its style, fetcher, listener and host already
        // set, so overrides can replace any of them before build.
        PagingLoadHelper.Builder<T> builder =
                PagingLoadHelper.with(
                        swipeRefreshLayout,
                        view,
                        pagingAdapter
                        )
                        .setStyle(DialogStyles.pagingStyle)
                        .setPageFetcher(
                                new PagingFetcher<>(
                                        this::loadPageForRequest
                                )
                        )
                        .setPagingListener(this)
                        .setHost(this)
                ;

        configurePaging(builder);

        pagingHelper = builder.build();

        // The divider is added after the helper is built and is independent of it.
        if (addDividerItemDecoration)
        {
            view.addItemDecoration(new DividerItemDecoration(view
                    .getContext(), DividerItemDecoration.VERTICAL));
        }
    }

    public void configurePaging(@NonNull PagingLoadHelper.Builder<T> builder)
    {
    }

    /**
     * Sets up the screen's views; screens with views of their own to set up override it.
     */
    public void initViews()
    {
    }

    @Override
    public void onLoadStart(PagingType type)
    {
        PagingListener.super.onLoadStart(type);
    }

    @Override
    public void onLoadEnd(@NonNull PagingType type)
    {
    }

    @Override
    public void onLoadSuccess(@NonNull PagingType type, @NonNull PagingBean<T> data)
    {
    }

    @Override
    public void onLoadRequest(PageRequest request, PagingType type)
    {
        PagingListener.super.onLoadRequest(request, type);
    }

    @Override
    public void onPageRendered(BaseQuickAdapter adapter, PagingType type, PagingBean data)
    {
        PagingListener.super.onPageRendered(adapter, type, data);
    }

    @Override
    public void onDataLoaded(@NonNull PagingType type, @NonNull PagingBean<T> data)
    {
        if (pagingHelper != null)
        {
            Logger2.debug("handleDataList loadMoreCount="
                    + pagingHelper.getAdapter().getLoadMoreViewCount());
            // A page shorter than the page size turns load-more off. Example with a page size of
            // 20: 12 items disables it, while exactly 20 keeps it on, and the next short or empty
            // page then turns it off. originCount is the size of the list before conversion.
            if (data.originCount < pagingHelper.getPageSize())
            {
                // loading size smaller than required, may not has more data, so
                // disable load more is ok.
                pagingHelper.getAdapter().setEnableLoadMore(false);
            } else
            {
                // maybe load more, so enable more load is ok
                pagingHelper.getAdapter().setEnableLoadMore(true);
            }
        }
    }

    /**
     * Bridges PageFetcher to fetchPage. pagingType decides whether the server fetch is forced.
     */
    private Observable loadPageForRequest(PageRequest request, PagingType pagingType)
    {
        return fetchPage(request.getPage(), request.getPageSize(), pagingType.isForceFetch());
    }

    /**
     * Null before setupPaging has run.
     */
    public BaseQuickAdapter<T, ? extends BaseViewHolder> getPagingAdapter()
    {
        return pagingHelper != null ? pagingHelper.getAdapter() : null;
    }

    public PagingLoadHelper<T> getPagingHelper()
    {
        return pagingHelper;
    }

}
