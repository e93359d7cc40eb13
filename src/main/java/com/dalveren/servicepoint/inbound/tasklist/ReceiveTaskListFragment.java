/*
 * Shows one page-loaded list of receive tasks, filtered by the status, optional tab type and
 * source read from its arguments. fetchPage supplies each page to the base paging helper, and
 * TaskListAdapter shows each task's id and formatted creation time. A tap opens the task's detail
 * screen. After a forced swipe refresh it posts TaskChangeEvent(2); NormalReceiveTabFragment
 * reacts by refetching its tab counts. Every TaskChangeEvent it receives, including its own, calls
 * setPagingEnabled(true).
 */
package com.dalveren.servicepoint.inbound.tasklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.ReceiveApi;
import api.ReceiveUrls;

import model.ReceiveTask;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalveren.sc.bus.livedata.LiveDataBus;
import com.dalveren.sc.common.bean.PagingBean;
import com.dalveren.sc.common.bean.PagingResp;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.sc.common.helper.paging.PagingLoadHelper;
import com.dalveren.sc.common.helper.paging.PagingType;
import com.dalveren.servicepoint.base.databinding.BaseLayoutCommonPagingBinding;
import com.dalveren.servicepoint.base.ui.fragment.BasePagingScanFragment;
import com.dalveren.servicepoint.inbound.singlereceive.ReceiveTaskDetailActivity;

import app.event3.TaskChangeEvent;

import io.reactivex.Observable;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import app.json.DateUtils;

public class ReceiveTaskListFragment extends BasePagingScanFragment<ReceiveTask, BaseLayoutCommonPagingBinding> {

    /**
     * Status filter sent with every page request; the parent tab uses 0, 1 or 2.
     */
    public int receiveTaskStatus = 0;
    /**
     * -1 means no tab-type filter; fetchPage sends null in that case.
     */
    public int tabType = -1;
    /**
     * Source code that picks the list URL and is passed to the detail screen.
     */
    public int from = 2004;

    public static ReceiveTaskListFragment newInstance(int receiveTaskStatus, int tabType, int from) {
        ReceiveTaskListFragment f = new ReceiveTaskListFragment();
        Bundle b = new Bundle();
        b.putInt("key_receive_task_status", receiveTaskStatus);
        b.putInt("key_receive_tab_type", tabType);
        b.putInt("key_from", from);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            receiveTaskStatus = arguments.getInt("key_receive_task_status", receiveTaskStatus);
            tabType = arguments.getInt("key_receive_tab_type", tabType);
            from = arguments.getInt("key_from", from);
        }
        // Registered with the fragment as lifecycle owner, so events stop once it is destroyed.
        LiveDataBus.getInstance().getBus(TaskChangeEvent.class).observe(this, this::onTaskChanged);
    }

    @Override
    public void onDataLoaded(@androidx.annotation.NonNull PagingType pagingType, @androidx.annotation.NonNull PagingBean<ReceiveTask> pagingBean) {
        // Only a forced swipe refresh posts the event; load-more pages and other loads do not, so
        // tab counts are not refetched on every page.
        if (pagingType.isForceFetch() && pagingType.compareTo(PagingType.SWIPE_REFRESH) == 0) {
            LiveDataBus.getInstance().post(new TaskChangeEvent(2));
        }
    }

    private void onTaskChanged(TaskChangeEvent event) {
        setPagingEnabled(true);
    }

    @Override
    public void onScanPaused() {
        // The adapter is built here with the current from, which onCreate has already read from
        // the arguments.
        setupPaging(binding.swipeRefreshLayout, binding.recyclerView, new TaskListAdapter(from), false);
    }

    @Override
    public Observable<Result<PagingResp<ReceiveTask>>> fetchPage(int page, int pageSize, boolean forceRefresh) {
        // page and pageSize come from the paging helper. NormalReceiveTabFragment calls the same
        // endpoint with page 1 and size 1 to read only the total.
        return ReceiveApi.getInstance().getService()
              .fetchTasks(ReceiveUrls.listUrl(from), page, pageSize, receiveTaskStatus, tabType == -1 ? null : tabType);
    }

    @Override
    public void configureHelper(@androidx.annotation.NonNull PagingLoadHelper.Builder<ReceiveTask> builder) {
        builder.setEmptyLayout(LayoutIds.emptyView);
    }

    public static class TaskListAdapter extends BaseQuickAdapter<ReceiveTask, BaseViewHolder> {

        public int from;

        public TaskListAdapter(int from) {
            super(LayoutIds.taskItem);
            this.from = from;
        }

        @Override
        public void convert(BaseViewHolder holder, final ReceiveTask data) {
            holder.setText(ViewIds.taskIdText, data.getTaskId());
            // The creation time is formatted as, for example, "2020-01-31 08:05:09".
            holder.setText(ViewIds.createTimeText, DateUtils.formatUnixTime(data.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
            // The listener is reset on every bind, so a recycled row opens the task it currently
            // shows.
            holder.itemView.setOnClickListener(v -> openTaskDetail(holder, data, v));
        }

        private void openTaskDetail(BaseViewHolder holder, ReceiveTask data, View v) {
            // The task type and async flag come from the row's own task, and from comes from the
            // adapter.
            ReceiveTaskDetailActivity.start(holder.itemView.getContext(), data.getTaskId(), data.getTaskType(), from, data.isAsyncTask());
        }
    }

    @androidx.annotation.NonNull
    @Override
    public BaseLayoutCommonPagingBinding createBinding(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return BaseLayoutCommonPagingBinding.inflate(inflater, container, false);
    }
}
