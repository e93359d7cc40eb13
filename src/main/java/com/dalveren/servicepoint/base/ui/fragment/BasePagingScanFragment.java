/*
 * Base fragment that adds paging to a scan fragment through a PagingLoadHelper bound to a
 * SwipeRefreshLayout, RecyclerView and adapter. setupPaging builds the helper, and its fetcher
 * calls loadPage. loadPage calls fetchPage, which subclasses override, and reshapes the reply into
 * a PagingBean. The helper is started in onViewCreated only if setupPaging has already assigned
 * it. Visibility changes are forwarded to it, and onDestroyView releases it. Paging callbacks are
 * empty hooks, apart from onPagingStart, which passes the new PagingType to an optional
 * PagingTypeListener.
 */
package com.dalveren.servicepoint.base.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public abstract class BasePagingScanFragment<T, VB extends ViewBinding> extends
    BaseScanFragment<VB> implements PagingListener<T> {

  public PagingLoadHelper<T> loadHelper;
  public PagingTypeListener pagingTypeListener;

  public static Result convertPagingResult(Result result)
      throws Exception {
    // On a strict success, data is cast to PagingResp, and a different type throws
    // ClassCastException. Otherwise items is null and both counts are 0. Example: 20 items with
    // total 53 become PagingBean(20, items, 53).
    List<?> items = result.isStrictSuccess() ? ((PagingResp<?>) result.data).getList() : null;
    int itemSize = items != null ? items.size() : 0;
    int total = result.isStrictSuccess() ? ((PagingResp<?>) result.data).getTotal() : 0;

    PagingBean<?> newData = new PagingBean<>(itemSize, items, total);

    return Result.convertToNewResult(result, newData);
  }

  /**
   * Default emits a single Result with null data and 0, for subclasses to replace.
   */
  public Observable<Result<PagingResp<T>>> fetchPage(int targetPage, int pageSize, boolean isForce) {
    return Observable.just(new Result<>(null, 0));
  }

  public Observable<Result<PagingBean<T>>> loadPage(int targetPage, int pageSize,
      boolean isForce) {
    // An exception thrown by convertPagingResult is delivered as an error on the returned
    // Observable.
    return fetchPage(targetPage, pageSize, isForce).map(BasePagingScanFragment::convertPagingResult);
  }

  public void setupPaging(
      @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull RecyclerView recyclerView,
      @NonNull BaseQuickAdapter<T, BaseViewHolder> adapter,
      boolean addDivider
  ) {
    // The fetcher passes the request's page and page size, plus the paging type's force-fetch
    // flag, into loadPage.
    PagingLoadHelper.Builder<T> builder = PagingLoadHelper.newBuilder(
            swipeRefreshLayout, recyclerView, adapter
        )
        .setLayoutRes(DialogStyles.base_layout_paging_empty)
        // provide paging fetcher
        .setFetcher(new PagingFetcher<>(
            (pageRequest, pagingType
            ) -> this.loadPage(pageRequest.getPage(), pageRequest.getPageSize(),
                pagingType.isForceFetch())
        ))
        // provide paging listener
        .setListener(this);

    // allow override initial load helper
    configureHelper(builder);

    // configureHelper runs before build so subclass changes to the builder take effect.
    loadHelper = builder.build();

    // Each call adds another divider, so calling setupPaging twice draws two.
    if (addDivider) {
      recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
          DividerItemDecoration.VERTICAL));
    }
  }

  public void setPagingEnabled(boolean enabled) {
    // Does nothing before setupPaging or after onDestroyView.
    if (loadHelper != null) {
      loadHelper.setEnabled(enabled);
    }
  }

  public void configureHelper(@NonNull PagingLoadHelper.Builder<T> builder) {

  }

  @Override
  public void onVisible() {
    super.onVisible();

    if (loadHelper != null) {
      loadHelper.onVisible();
    }
  }

  @Override
  public void onInvisible() {
    super.onInvisible();

    if (loadHelper != null) {
      loadHelper.onInvisible();
    }
  }

  @Override
  public void onDestroyView() {
    if (loadHelper != null) {
      // Nulled before super so later visibility callbacks and setPagingEnabled skip the released
      // helper.
      loadHelper.release();
      loadHelper = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // No paging starts unless setupPaging ran before this point.
    if (loadHelper != null) {
      loadHelper.start();
    }
  }

  @Override
  public void onDataLoaded(@NonNull PagingType pagingType, @NonNull PagingBean<T> pagingData) {

  }

  @Override
  public void onDataUpdated(@NonNull PagingType pagingType, @NonNull PagingBean<T> pagingData) {

  }

  @Override
  public void onPagingReset(@NonNull PagingType pagingType) {

  }

  @Override
  public void onPagingStart(@NonNull PageRequest previous, @NonNull PagingType current) {
    // Read into a local so the null check and the call use the same listener.
    PagingTypeListener listener = this.pagingTypeListener;
    if (listener == null) {
      return;
    }
    listener.onPagingType(current);
  }

  public interface PagingTypeListener {

    void onPagingType(@NonNull PagingType pagingType);
  }
}
