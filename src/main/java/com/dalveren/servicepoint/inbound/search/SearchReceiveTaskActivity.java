/*
 * Provides a paged, keyword-driven search screen for receive tasks on top of
 * BasePagingSearchActivity, which this class feeds with a request, an adapter and hint text. The
 * from value, read from the launching intent, is used both in the search request path and when a
 * result row opens ReceiveTaskDetailActivity, so both use the same value. Each row shows the task
 * id and creation time and opens that task's detail on tap.
 */
package com.dalveren.servicepoint.inbound.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.common.bean.PagingResp;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.databinding.BaseLayoutCommonPagingSearchBinding;
import com.dalveren.servicepoint.base.ui.activity.BasePagingSearchActivity;
import com.dalveren.servicepoint.inbound.singlereceive.ReceiveTaskDetailActivity;

import io.reactivex.Observable;

import app.res2.LayoutIds;
import app.res2.StringIdMap;
import app.res2.ViewIds;

import model.ReceiveTask;

import api.ReceiveApi;
import api.ReceiveUrls;

import app.json.DateUtils;

public class SearchReceiveTaskActivity extends BasePagingSearchActivity<ReceiveTask> {

  /**
   * Stores from under "key_from", the same key onCreate reads back.
   */
  public static void navigate(Context context, int from) {
    Intent intent = new Intent(context, SearchReceiveTaskActivity.class);
    intent.putExtra("key_from", from);
    context.startActivity(intent);
  }

  /**
   * Default used when the intent carries no "key_from" extra.
   */
  public int from = 2004;

  @Override
  public Observable<Result<PagingResp<ReceiveTask>>> requestPage(int page, int pageNo, boolean loadMore) {
    return ReceiveApi.getInstance().getService().searchTasks(ReceiveUrls.findTaskInProgressByPhoneNo(from),
        page, pageNo, getKeyword());
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null){
      // Falls back to the current value of from when the extra is absent, so a missing extra keeps
      // 2004.
      from = getIntent().getIntExtra("key_from", from);
    }
    // Adds a vertical divider between rows of the list held in the base class's binding, after
    // initViews runs.
    initViews();
    ((BaseLayoutCommonPagingSearchBinding) binding).recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
  }

  @Override
  public BaseQuickAdapter<ReceiveTask, BaseViewHolder> createAdapter() {
    return new TaskAdapter();
  }

  @Override
  public String getSearchHint() {
    return getString(StringIdMap.inbound_search_txt_input_receive_task_hint);
  }

  @Override
  public String getHeaderText() {
    // Uses the same string resource as getSearchHint, so the header and the search box show the
    // same text.
    return getString(StringIdMap.inbound_search_txt_input_receive_task_hint);
  }

  public class TaskAdapter extends BaseQuickAdapter<ReceiveTask, BaseViewHolder> {

    public TaskAdapter() {
      super(LayoutIds.inbound_item_task_paging_search);
    }

    private void openTaskDetail(BaseViewHolder holder, ReceiveTask task, View view) {
      // Passes from along with the task's id, type and async flag, so the detail screen gets the
      // same value the search used.
      ReceiveTaskDetailActivity.start(holder.itemView.getContext(), task.getTaskId(), task.getTaskType(), from, task.isAsyncTask());
    }

    @Override
    public void convert(BaseViewHolder holder, ReceiveTask item) {
      // Each row shows the task id and the creation time, with that Unix time formatted as
      // year-month-day hours:minutes:seconds.
      holder.setText(ViewIds.tvReceiveTaskName9, item.getTaskId());
      holder.setText(ViewIds.tvReceiveTaskName4, DateUtils.formatUnixTime(item.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
      // Set on every bind, replacing any listener left on a recycled row, so a tap always opens
      // the task now shown in it.
      holder.itemView.setOnClickListener(v -> openTaskDetail(holder, item, v));
    }
  }
}
