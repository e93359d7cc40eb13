/*
 * Shows receive tasks in three tabs and puts each tab's task count in its title. onCreate reads
 * the arguments and tab titles, and onResume fetches the counts when needsRefresh is set.
 * fetchTabCounts zips three list requests, one per status, and combineTabCounts merges them.
 * applyTabCounts stores the totals, and buildTabTitle appends them to the titles. A
 * TaskChangeEvent with status 2 refetches the counts at once; any other status only marks them for
 * the next resume. Clicking the subtitle view creates a task of type 2 and, on success, opens its
 * detail screen.
 */
package com.dalveren.servicepoint.inbound.tasklist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import api.ReceiveApi;
import api.ReceiveUrls;

import bean.CreateTaskRequest;
import model.ReceiveTask;

import com.dalveren.sc.bus.livedata.LiveDataBus;
import com.dalveren.sc.common.bean.PagingResp;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.databinding.BaseFragmentCommonTabPageBinding;
import com.dalveren.servicepoint.base.ui.fragment.BaseTabFragment;
import com.dalveren.servicepoint.inbound.singlereceive.ReceiveTaskDetailActivity;

import count.TabCounts;

import error.ErrorLogger;

import app.event3.TaskChangeEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import logcore.Logger2;

import io.reactivex.disposables.Disposable;

import app.res2.StringIdMap;

import app.json.RxCallbacks;

public class NormalReceiveTabFragment extends BaseTabFragment<BaseFragmentCommonTabPageBinding> {

    /**
     * Defaults to 2004 and is replaced by the "key_from" argument when present; every URL builder
     * and child list fragment receives it.
     */
    public int from = 2004;

    /**
     * Tab to select in resetTabs; it is used both as the ViewPager item and as the tab index, and
     * defaults to 0 when the argument is missing.
     */
    public int receiveTabStatusType;

    public String[] tabTitles;
    /**
     * Stays null until the first counts arrive, so buildTabTitle shows bare titles until then.
     */
    public int[] tabCounts;
    /**
     * Kept so that a new fetch or onDestroy can dispose of an in-flight count request.
     */
    public Disposable countRequest;
    /**
     * Set in onCreate so the first onResume fetches counts, then cleared after every onResume.
     */
    public boolean needsRefresh;

    public static NormalReceiveTabFragment newInstance(int from, int receiveTabStatusType) {
        NormalReceiveTabFragment fragment = new NormalReceiveTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_from", from);
        bundle.putInt("key_receive_tab_status_type", receiveTabStatusType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    @Override
    public void onScanPaused() {
        // Observed with this fragment as lifecycle owner, so events are delivered only while it is
        // active and the observer is removed when it is destroyed.
        LiveDataBus.getInstance().getBus(TaskChangeEvent.class).observe(this, this::onReceiveTaskEvent);
        binding.subtitleView.setOnClickListener(this::onCreateButtonClick);
    }

    @Override
    public Fragment getTabFragment(int position) {
        return this.createTabFragment(position);
    }

    @Override
    public int getTabCount() {
        return 3;
    }

    @Override
    public String getTabTitle(int position) {
        return buildTabTitle(position);
    }

    @Override
    public void resetTabs() {
        binding.viewPager.setCurrentItem(receiveTabStatusType, true);
        binding.tabs.setCurrentIndex(receiveTabStatusType);
    }

    @SuppressLint("AutoDispose")
    public final void fetchTabCounts() {
        // Disposing of the previous zip first means only the latest set of counts is ever applied.
        RxCallbacks.dispose(countRequest);
        // zip emits only after all three requests respond, and it emits once; applyTabCounts is
        // handed the combined TabCounts.
        countRequest = Observable.zip(fetchTabCount(0), fetchTabCount(1), fetchTabCount(2), NormalReceiveTabFragment::combineTabCounts)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeWith(RxCallbacks.create(this::applyTabCounts, "fetch tab count"));
    }

    // The first failed result is passed on; otherwise the three totals are combined
    public static Result<TabCounts> combineTabCounts(
          Result<PagingResp<ReceiveTask>> firstResult,
          Result<PagingResp<ReceiveTask>> secondResult,
          Result<PagingResp<ReceiveTask>> thirdResult) throws Exception {
        // Checks run in order firstResult, secondResult, thirdResult, so only the first failure's
        // retcode and message are reported.
        if (!firstResult.isStrictSuccess()) {
            return new Result<>(null, firstResult.retcode, firstResult.message);
        }
        if (!secondResult.isStrictSuccess()) {
            return new Result<>(null, secondResult.retcode, secondResult.message);
        }

        if (!thirdResult.isStrictSuccess()) {
            return new Result<>(null, thirdResult.retcode, thirdResult.message);
        }

        // Totals are placed in tab order, so status 0 maps to tab 0, and so on.
        return new Result<>(new TabCounts(firstResult.data.getTotal(), secondResult.data.getTotal(), thirdResult.data.getTotal()));
    }

    public final void applyTabCounts(@androidx.annotation.NonNull TabCounts result) {
        if (tabCounts == null) {
            // Sized from tabTitles, which holds three entries, so indices 0 to 2 below are in
            // range.
            tabCounts = new int[tabTitles.length];
        }
        tabCounts[0] = result.getFirstCount();
        tabCounts[1] = result.getSecondCount();
        tabCounts[2] = result.getThirdCount();
        // Rebuilds the tab labels, which now include the counts through buildTabTitle.
        refreshTabs();
    }

    public final Observable<Result<PagingResp<ReceiveTask>>> fetchTabCount(int receiveTaskStatus) {
        // receiveTaskStatus matches the tab position that createTabFragment uses for the same
        // status.
        return ReceiveApi.getInstance().getService()
              .fetchTasks(ReceiveUrls.listUrl(from), 1, 1, receiveTaskStatus, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the count request is disposed of here; createReceiveTask's subscription goes
        // through addDisposable instead.
        RxCallbacks.dispose(countRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        tabTitles = new String[]{
              getString(StringIdMap.firstTabTitle),
              getString(StringIdMap.secondTabTitle),
              getString(StringIdMap.thirdTabTitle)
        };

        super.onCreate(savedInstanceState);
        // Forces a count fetch on the first onResume after creation.
        needsRefresh = true;
        if (getArguments() != null) {
            from = getArguments().getInt("key_from", from);
            receiveTabStatusType = getArguments().getInt("key_receive_tab_status_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            fetchTabCounts();
        }
        // Cleared even when no fetch ran; an event arriving later sets it again through
        // setNeedsRefresh.
        needsRefresh = false;
    }

    private void onCreateButtonClick(View v) {
        createReceiveTask(2);
    }

    public final String buildTabTitle(int position) {
        // Returns null for any position past the known titles instead of throwing.
        if (tabTitles == null || position >= tabTitles.length) {
            return null;
        }

        if (tabCounts == null || position >= tabCounts.length) {
            return tabTitles[position];
        } else {
            // For example, a title "Pending" with a count of 5 becomes "Pending (5)".
            return tabTitles[position] + " (" + tabCounts[position] + ")";
        }
    }

    public final Fragment createTabFragment(int position) {
        Fragment currentFragment;
        switch (position) {
            case 0:
                // The tab position is passed on as the list's status; the -1 and from arguments
                // are the same for all three tabs.
                currentFragment = ReceiveTaskListFragment.newInstance(0, -1, from);
                break;
            case 1:
                currentFragment = ReceiveTaskListFragment.newInstance(1, -1, from);
                break;
            case 2:
                currentFragment = ReceiveTaskListFragment.newInstance(2, -1, from);
                break;
            default:
                // getTabCount returns 3, so this branch is reached only if a caller asks for a
                // position above 2.
                currentFragment = getTabContent("NormalReceiveTabFragment", position);
        }
        return currentFragment;
    }

    @Override
    @androidx.annotation.NonNull
    public BaseFragmentCommonTabPageBinding createBinding(@androidx.annotation.NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return BaseFragmentCommonTabPageBinding.inflate(inflater, container, false);
    }

    @SuppressLint("AutoDispose")
    public final void createReceiveTask(int taskType) {
        // The loading state is cleared in doFinally, which runs after both success and error.
        updateLoading(true);
        addDisposable(ReceiveApi.getInstance()
              .getService()
              .createTask(ReceiveUrls.createUrl(from), new CreateTaskRequest(taskType))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .doFinally(this::onCreateTaskFinally)
              .subscribe(result -> onCreateTaskResult(taskType, result), NormalReceiveTabFragment::onCreateTaskError));
    }

    private void onCreateTaskFinally() throws Exception {
        updateLoading(false);
    }

    private void onCreateTaskResult(int taskType, Result<ReceiveTask> result) throws Exception {
        Logger2.logInfo("NormalReceiveTabFragment", "realCreateTask: result = " + result);
        if (result.isStrictSuccess()) {
            // Posting the event makes this fragment, and any other observer, react to the new task
            // before the detail screen opens.
            LiveDataBus.getInstance().post(new TaskChangeEvent(result.data.getTaskId()));
            ReceiveTaskDetailActivity.start(getContext(), result.data.getTaskId(), taskType, from, result.data.isAsyncTask());
        } else {
            // A response that is not a strict success only gets logged, and no screen is opened.
            ErrorLogger.getInstance().logResult(result);
        }
    }

    public static void onCreateTaskError(Throwable e) throws Exception {
        // Network or stream errors end up here; they are logged twice, once locally and once
        // through ErrorLogger.
        Logger2.logError("createReceiveTask failed: " + e);
        ErrorLogger.getInstance().logError(e);
    }

    private void onReceiveTaskEvent(TaskChangeEvent event) {
        // Only status 2 triggers an immediate refetch; every other status defers the refetch to
        // the next onResume.
        if (event.getTaskStatus() == 2) {
            fetchTabCounts();
        } else {
            setNeedsRefresh(true);
        }
    }
}
