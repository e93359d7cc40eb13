/*
 * Abstract base for a receive task detail screen that lists a task's orders in a paging list,
 * shows the task in a header, takes barcode scans and completes the task. onCreate runs initIntent
 * before initView, because the adapter, title and request URLs all depend on the extras read
 * there. requestPage loads orders and, on the first page, also loads the task. mergeTaskResults
 * stores that task and binds it to the header and the action button on the UI thread. Scans,
 * whether from the scanner or typed into the manual input popup, pass through handleScanResult's
 * guards before reaching the subclass's onScanResult.
 */
package com.dalveren.servicepoint.inbound.singlereceive;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import by.ReceiveContext;

import com.dalveren.sc.bus.livedata.LiveDataBus;
import com.dalveren.sc.common.bean.PagingResp;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.StringPair;
import com.dalveren.servicepoint.base.ui.activity.BasePagingScanActivity;
import com.dalveren.servicepoint.inbound.databinding.ReceiveActivityReceiveDetailBinding;
import com.dalveren.servicepoint.inbound.databinding.ReceiveItemReceiveDetailHeaderBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.popup2.InputPopup;

import logcore.Logger2;

import app.res2.DrawableIds;
import app.res2.LayoutIds;
import app.res2.StringIdMap;
import app.res2.ViewIds;

import model.ReceiveOrder;
import model.ReceiveTask;
import model.TaskCompleteRequest;

import app.json.DateUtils;
import app.json.RxCallbacks;
import app.json.UiUtils;

import toast.ToastUtils;
import app.common2.RiskEventTracker;
import app.errors.ErrorHandler;
import app.event3.TaskChangeEvent;
import api.ReceiveApi;
import api.ReceiveUrls;
import info.ReceiveInfoDialog;

public abstract class ReceiveTaskDetailActivity
    extends BasePagingScanActivity<ReceiveOrder, ReceiveActivityReceiveDetailBinding> {

    private static final String TAG = "ReceiveTaskDetailActivity";

    /**
     * These extra keys are shared by buildIntent, which writes them, and initIntent, which reads
     * them, so both must keep the same strings.
     */
    private static final String KEY_TASK_ID = "key_receive_task_id";
    private static final String KEY_TASK_TYPE = "key_receive_task_type";
    private static final String KEY_FROM = "key_from";
    private static final String KEY_ASYNC_TASK = "flag_async_task";
    private static final String KEY_FROM_PICKUP_HANDOVER_TASK = "single_receive_from_pickup_handover";

    public String taskId;
    public int taskType;
    /**
     * Used when the intent carries no KEY_FROM. It selects the API URLs, whether completion
     * refreshes the list, and whether isDuplicateScan stops after the pending check.
     */
    public int fromSource = 2004;
    public boolean enabled = true;
    /**
     * handleScanResult drops any scan while this counter is above zero.
     */
    public AtomicInteger inFlightCount = new AtomicInteger(0);

    public View headerView;
    public ReceiveItemReceiveDetailHeaderBinding headerBinding;

    public ReceiveDetailAdapter adapter;
    public InputPopup confirmDialog;
    /**
     * Stays null until the first page loads through mergeTaskResults. While it is null, hasTask
     * makes every scan a no-op and showConfirmDialog does nothing.
     */
    public ReceiveTask task;
    public ConstraintLayout headerLayout;
    public TextView hintView;
    public boolean asyncTask = false;
    /**
     * Chooses which success toast onCompleteResult shows.
     */
    public boolean fromPickupHandover;

    /**
     * Called as the last step of initView, after the adapter, header, empty view and buttons
     * exist.
     */
    public abstract void onViewReady();

    /**
     * Receives only the scans that pass the no-task, in-flight and duplicate checks in
     * handleScanResult.
     */
    public abstract void onScanResult(ReceiveContext ctx);

    /**
     * Default is a no-op. It is called after each value typed into the manual input popup.
     */
    public void onScanReset() {
    }

    /**
     * Called by bindTask after the header is filled, each time a first page reloads the task.
     */
    public abstract void bindItems(ReceiveTask task);

    public abstract void bindHeaderInfo(ReceiveTask task);

    @Override
    public boolean isScanEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes a null entity name, so the entity and pickup-handover extras are never added on this
     * path.
     */
    public static Intent createIntent(
        Context context,
        @NonNull String taskId,
        int taskType,
        int from,
        boolean asyncTask) {
        return createEntityIntent(context, taskId, null, taskType, from, asyncTask);
    }

    public static Intent createEntityIntent(
        Context context,
        @NonNull String taskId,
        String entityName,
        int taskType,
        int from,
        boolean asyncTask) {
        return buildIntent(context, taskId, entityName, taskType, from, asyncTask, false);
    }

    /**
     * Returns null for any taskType other than 2, so callers must check the result, as start does.
     * The entity name and pickup-handover flag are written only when entityName is non-empty.
     * Otherwise initIntent reads the flag back as false.
     */
    public static Intent buildIntent(
        Context context,
        @NonNull String taskId,
        String entityName,
        int taskType,
        int from,
        boolean asyncTask,
        boolean fromPickupHandover) {
        Intent intent = new Intent();
        ComponentName cn = null;
        // Only the single receive task type has a detail page
        if (taskType == 2) {
            cn = new ComponentName(context, ReceiveSingleTaskDetailActivity.class);
            if (!TextUtils.isEmpty(entityName)) {
                intent.putExtra("single_receive_entity", entityName);
                intent.putExtra(KEY_FROM_PICKUP_HANDOVER_TASK, fromPickupHandover);
            }
        }
        if (cn == null) {
            return null;
        }
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_TASK_TYPE, taskType);
        intent.putExtra(KEY_FROM, from);
        intent.putExtra(KEY_ASYNC_TASK, asyncTask);
        intent.setComponent(cn);
        return intent;
    }

    public static void start(
        Context context,
        @NonNull String taskId,
        int taskType,
        int from,
        boolean asyncTask) {
        Intent intent = createIntent(context, taskId, taskType, from, asyncTask);
        if (intent == null) {
            return;
        }
        UiUtils.startActivity(context, intent);
    }

    /**
     * Besides the base loading state, this marks the complete button's tag and disables the scan
     * and manual-input icons, so isActionAllowed rejects clicks while a request runs.
     */
    @Override
    public void updateLoading(boolean loading) {
        super.updateLoading(loading);
        setTagEnabled(!loading);
        setButtonsEnabled(!loading);
    }

    public void setTagEnabled(boolean enabled) {
        // The tag is stored as a Boolean because isActionAllowed blocks only when the tag is a
        // Boolean false.
        binding.secondaryText.setTag(Boolean.valueOf(enabled));
    }

    public final void setButtonsEnabled(boolean enabled) {
        binding.iconImage.setClickable(enabled);
        binding.backArrow.setClickable(enabled);
    }

    /**
     * Builds a single label/value pair, the create time formatted with the pattern shown, and lets
     * ReceiveInfoDialog render it into the header's status list.
     */
    public void bindHeader(ReceiveTask task) {
        List<StringPair> baseInfoList = new ArrayList<>();
        baseInfoList.add(new StringPair(
            getString(StringIdMap.createTime),
            DateUtils.formatUnixTime(task.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss")
        ));
        ReceiveInfoDialog.fill(headerBinding.statusList, baseInfoList);
    }

    @Override
    public void handleScanResult(@NonNull ReceiveContext receiveContext) {
        // Guards run in order. With no task loaded the scan is silently ignored. An in-flight
        // request records an event and drops the scan. Source 1 records an event but continues. A
        // duplicate shows an error. Only then does the subclass see the scan.
        if (!hasTask()) {
            return;
        }
        // Ignore scans while a request is still in flight
        if (inFlightCount.get() > 0) {
            RiskEventTracker.trackFirstEvent();
            return;
        }
        if (receiveContext.getSource() == 1) {
            RiskEventTracker.trackSecondEvent();
        }

        if (isDuplicateScan(receiveContext.getCode())) {
            ErrorHandler.showCodeRes(981200106, StringIdMap.duplicateScan);
            return;
        }

        onScanResult(receiveContext);
    }

    /**
     * The listener is attached before setChecked(false), so a checkbox left checked by an earlier
     * bind is reset and its detail block hidden. bindActionButton reads the field, which
     * mergeTaskResults has just set to this same task.
     */
    public void bindTask(ReceiveTask task) {
        bindHeader(task);
        headerBinding.gmCheckbox.setOnCheckedChangeListener(this::onHeaderCheckedChanged);
        headerBinding.gmCheckbox.setChecked(false);
        bindHeaderInfo(task);
        bindItems(task);
        bindActionButton(this.task);
    }

    private void onHeaderCheckedChanged(CompoundButton button, boolean checked) {
        headerBinding.constraintLayout4.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    /**
     * The hint header is inflated and added only once. Its index is the current header child
     * count, or 0 when there is none, so it lands after the detail header. Later calls only switch
     * the hint's visibility.
     */
    public void setHintVisible(boolean visible) {
        if (headerLayout == null) {
            headerLayout = (ConstraintLayout) getLayoutInflater().inflate(
                LayoutIds.hintHeader, null);
            adapter.addHeaderView(headerLayout, adapter.getHeaderLayout() == null ?
                0 :
                adapter.getHeaderLayout().getChildCount());
            hintView = headerLayout.findViewById(ViewIds.hintText);
        }
        if (visible) {
            if (hintView.getVisibility() != View.VISIBLE) {
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            if (hintView.getVisibility() != View.GONE) {
                hintView.setVisibility(View.GONE);
            }
        }
    }

    public void onCompleteClicked(View v) {
        Logger2.info(TAG, "tryToCompleteTask : ");
        completeTask(v);
    }

    /**
     * Posts a TaskChangeEvent for this task id with value 1 to the LiveDataBus. The list is
     * reloaded only when fromSource is 2004.
     */
    private void onCompleteResult(Object response) {
        if (fromPickupHandover) {
            ToastUtils.showIconToast(DrawableIds.successIcon, getString(StringIdMap.handoverCompleted));
        } else {
            ToastUtils.showIconToast(DrawableIds.successIcon, getString(StringIdMap.taskCompleted));
        }
        LiveDataBus.getInstance().post(new TaskChangeEvent(taskId, 1));
        if(fromSource == 2004) {
            refreshPaging();
        }
    }

    /**
     * Runs through doFinally, so loading is cleared whether the request succeeds, fails or is
     * disposed.
     */
    private void onCompleteFinished() throws Exception {
        updateLoading(false);
    }


    /**
     * The primary button is always hidden. The secondary button and its divider appear, labelled
     * as complete, only when the task status is exactly 1.
     */
    public void bindActionButton(ReceiveTask task) {
        binding.primaryText.setVisibility(View.GONE);
        TextView second = binding.secondaryText;
        View divider = binding.dividerView;
        if (task.getStatus() != 1) {
            second.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            second.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            second.setText(StringIdMap.complete);
            second.setOnClickListener(this::onCompleteClicked);
        }
    }

    public void updateEmptyState() {
        // The right panel is hidden when there are no rows, no task yet or a finished task.
        // initView registers this check on every adapter data change.
        if (adapter.getData() == null
            || adapter.getData().size() <= 0
            || task == null
            || task.isTaskDone()) {
            binding.rightPanel.setVisibility(View.GONE);
        } else {
            binding.rightPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each submitted value is wrapped in a ReceiveContext and sent through the same
     * handleScanResult checks as a hardware scan.
     */
    public final void showConfirmDialog() {
        if (task == null) {
            return;
        }

        this.confirmDialog = getScanHelper().newBuilder()
                                            .setTitle(StringIdMap.manualInput)
                                            .setHint(StringIdMap.manualInput)
                                            .setCancelable(true)
                                            .setAutoDismiss(true)
                                            .setValidator(this::onScanInput)
                                            .show();
    }

    private boolean onScanInput(String value) {
        handleScanResult(ReceiveContext.of(value));
        onScanReset();
        return false;
    }

    @Override
    public Observable<Result<PagingResp<ReceiveOrder>>> requestPage(
        int number,
        int count,
        boolean isFirstPage) {
        // Every page fetches orders for taskId from the URL for fromSource.
        Observable<Result<PagingResp<ReceiveOrder>>> pageObservable = ReceiveApi
            .getInstance()
            .getService()
            .getOrderPage(ReceiveUrls.orderListUrl(fromSource), number, count, taskId);
        // The first page also loads the task detail
        if (isFirstPage) {
            Observable<Result<ReceiveTask>> taskObservable = ReceiveApi
                .getInstance()
                .getService()
                .getTaskDetail(ReceiveUrls.taskDetailUrl(fromSource), taskId);
            // zip emits only when both requests have emitted, pairing them through
            // mergeTaskResults. Later pages return the order page alone.
            pageObservable = Observable.zip(taskObservable, pageObservable, this::mergeTaskResults);
        }
        return pageObservable;
    }

    /**
     * The task result is checked first with isStrictSuccess, so its error code and message win
     * over a page error. The page is checked only with isSuccess.
     */
    private Result<PagingResp<ReceiveOrder>> mergeTaskResults(Result<ReceiveTask> taskResult, Result<PagingResp<ReceiveOrder>> pageResult)
        throws Exception {
        if (!taskResult.isStrictSuccess()) {
            return new Result<PagingResp<ReceiveOrder>>(null, taskResult.retcode, taskResult.message);
        }
        if (!pageResult.isSuccess()) {
            return new Result<>(null, pageResult.retcode, pageResult.message);
        }
        // Keep the fields of the previously loaded task
        if ((task != null)) {
            taskResult.data.setSingleReceiveByOrder(task.isSingleReceiveByOrder());
            taskResult.data.setEntityName(task.getEntityName());
            taskResult.data.setTotalOrderQuantity(task.getTotalOrderQuantity());
        }
        // The zip combiner runs on whatever thread emits, so binding is posted to the UI thread.
        // The returned page result is what the paging base receives.
        task = taskResult.data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindTask(task);
            }
        });
        return pageResult;
    }

    /**
     * isActionAllowed reads the clicked view's tag. For the complete button that tag is maintained
     * by setTagEnabled. Results arrive on the main thread 2000 ms after the response, and loading
     * stays on until doFinally.
     */
    @SuppressLint("AutoDispose")
    public void completeTask(View v) {
        Logger2.info(TAG, "completeTask :");
        if (!isActionAllowed(v))
            return;
        updateLoading(true);
        addDisposable(ReceiveApi
            .getInstance()
            .getService()
            .completeTask(ReceiveUrls.completeTaskUrl(fromSource),
                new TaskCompleteRequest(taskId, false))
            .delay(2000L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(this::onCompleteFinished)
            .subscribeWith(RxCallbacks.create(this::onCompleteResult, "completeTask")));
    }

    /**
     * All codes are removed before any is started, so every code in the list begins a fresh scan.
     * The key is trackingNo when isTracking is true, otherwise scanNo.
     */
    public void refreshScanList(List<ReceiveOrder> list, boolean isTracking) {
        int size = list == null ? 0 : list.size();

        for (int i = 0; i < size; i++) {
            ReceiveOrder order = list.get(i);
            String parcelNo = isTracking ? order.getTrackingNo() : order.getScanNo();
            binding.scanLayout.removeScan(parcelNo);
        }

        for (int i = 0; i < size; i++) {
            ReceiveOrder order = list.get(i);
            String parcelNo = isTracking ? order.getTrackingNo() : order.getScanNo();
            binding.scanLayout.startScan(parcelNo);
        }
    }

    /**
     * Created once with taskType, fromSource and asyncTask, so it must run after initIntent has
     * read those extras.
     */
    public ReceiveDetailAdapter ensureAdapter() {
        if (adapter == null) {
            adapter = new ReceiveDetailAdapter(taskType, fromSource, asyncTask);
        }
        return adapter;
    }

    /**
     * Returns the first matching position, or -1. isTracking true matches on scanNo and false
     * matches on receivedNo. code must be non-null because equals is called on it.
     */
    public int findItemIndex(String code, boolean isTracking) {
        int index = -1;
        List<ReceiveOrder> data = adapter.getData();
        int size = data == null ? 0 : data.size();
        for (int i = 0; i < size; i++) {
            ReceiveOrder order = data.get(i);
            String parcelNo = isTracking ? order.getScanNo() : order.getReceivedNo();
            if (code.equals(parcelNo)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Empty codes are skipped and the rest are inserted at the top in list order. For ["A", "",
     * "B"], rows A and B go to positions 0 and 1, each checked exactly when isTracking is true.
     */
    public void addScanItems(List<String> list, boolean isTracking) {
        int size = list == null ? 0 : list.size();
        List<ReceiveOrder> dataList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String code = list.get(i);
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            ReceiveOrder order = new ReceiveOrder();
            order.setScanNo(code);
            order.setChecked(isTracking);
            dataList.add(order);
        }
        if (dataList.isEmpty()) {
            return;
        }
        adapter.addData(0, dataList);
    }

    /**
     * The new row is inserted at the top, unchecked, holding only its scanNo.
     */
    public void addScanItem(String code) {
        ReceiveOrder order = new ReceiveOrder();
        order.setScanNo(code);
        adapter.addData(0, order);
    }

    public void markItemDone(String code) {
        // The row of a scan in progress holds only its scanNo.
        int index = findItemIndex(code, true);
        adapter.getItem(index).setChecked(true);
        // Adapter positions count header views, so the data index is shifted by the header count.
        // With one header, index 0 becomes position 1.
        adapter.notifyItemChanged(index + adapter.getHeaderLayoutCount());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
        initView();
    }

    /**
     * Missing extras fall back to task type 2, the current fromSource (2004), asyncTask false and
     * no pickup handover.
     */
    public void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        taskId = intent.getStringExtra(KEY_TASK_ID);
        taskType = intent.getIntExtra(KEY_TASK_TYPE, 2);
        fromSource = intent.getIntExtra(KEY_FROM, fromSource);
        asyncTask = intent.getBooleanExtra(KEY_ASYNC_TASK, asyncTask);
        fromPickupHandover = intent.getBooleanExtra(KEY_FROM_PICKUP_HANDOVER_TASK, false);
    }

    public final void initView() {
        adapter = ensureAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }
        });
        // Lets the header stay visible together with the empty view, so the task header still
        // shows when there are no orders.
        adapter.setHeaderAndEmpty(true);
        setupPaging(binding.refreshLayout, binding.recyclerList, adapter, false);

        View emptyView = getLayoutInflater().inflate(
            LayoutIds.emptyView, null);
        ((TextView) emptyView.findViewById(ViewIds.emptyText)).setText(StringIdMap.emptyHint);
        // The empty view offers the same two entry points as the title bar: start scanning or open
        // the manual input popup.
        emptyView.findViewById(ViewIds.scanButton).setOnClickListener(v -> startScan());
        emptyView.findViewById(ViewIds.inputButton).setOnClickListener(v -> showConfirmDialog());
        adapter.setEmptyView(emptyView);

        headerView = getLayoutInflater().inflate(
            LayoutIds.detailHeader, null);
        headerBinding = ReceiveItemReceiveDetailHeaderBinding.bind(headerView);
        // The detail header goes in at index 0, so a hint header added later by setHintVisible
        // sits below it.
        adapter.addHeaderView(headerView, 0);

        binding.titleBar.setCenterTitle(taskId);
        binding.iconImage.setOnClickListener(v -> startScan());
        binding.backArrow.setOnClickListener((v) -> showConfirmDialog());

        onViewReady();
    }

    public boolean hasTask() {
        return task != null;
    }

    @Override
    @NonNull
    public ReceiveActivityReceiveDetailBinding createBinding() {
        return ReceiveActivityReceiveDetailBinding.inflate(getLayoutInflater());
    }

    public boolean isActionAllowed(View v) {
        // Views without a Boolean tag always pass. Only an explicit false blocks the action and
        // shows an error.
        if ((v.getTag() instanceof Boolean) && !(Boolean) v.getTag()) {
            ErrorHandler.showCodeRes(981200105, StringIdMap.operationInProgress);
            return false;
        }
        return true;
    }

    public boolean isDuplicateScan(String code) {
        // A code still pending in the scan layout always counts as a duplicate.
        if (binding.scanLayout.isPending(code)) {
            return true;
        }
        if (fromSource == 2004
            && this.taskType == 2) {
            return false;
        }
        // Otherwise the first row whose scanNo matches counts as a duplicate only if it has no
        // receivedNo and is not checked yet.
        int index = findItemIndex(code, true);
        if (index != -1) {
            ReceiveOrder order = adapter.getItem(index);
            if (TextUtils.isEmpty(order.getReceivedNo()) && !order.isChecked()) {
                return true;
            }
        }
        return false;
    }
}
