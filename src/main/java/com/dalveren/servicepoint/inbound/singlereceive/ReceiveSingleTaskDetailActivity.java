/*
 * Runs the receive screen for a single task. Each scanned code is checked against a pattern, shown
 * as a pending row in the scan layout, and posted to the receive service by doReceive.
 * handleReceiveResult then sorts the reply into one of these paths: success, one of three retcodes
 * handled like a settled scan, a configured error toast or dialog with a retry, or a plain error
 * toast. The scan layout's listener calls onOrderScanned after a success, which refreshes the
 * header and keeps the newest ten orders as silent local page data. Paged reloads refill that list
 * and fetch the entity's order quantity, and popup and error dialogs raise the shared
 * inFlightCount until they are dismissed.
 */
package com.dalveren.servicepoint.inbound.singlereceive;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common2.RegexValidator;
import app.common2.StatusIconResolver;
import app.errors.ErrorHandler;
import app.event3.TaskChangeEvent;
import app.json.DateUtils;
import app.json.RxCallbacks;
import app.res2.StringIdMap;
import app.res2.ViewIds;
import app.res2.LayoutIds;

import by.ReceiveContext;

import com.dalveren.sc.bus.livedata.LiveDataBus;
import com.dalveren.sc.common.bean.PagingBean;
import com.dalveren.sc.common.bean.Result;
import com.dalveren.sc.common.helper.paging.PagingType;
import com.dalveren.servicepoint.base.bean.StringPair;
import com.dalveren.servicepoint.base.bean.config.ExceptionMessageConfig;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.base.widget.ScanInteractionLayout;
import com.dalveren.servicepoint.inbound.databinding.ReceiveActivityReceiveDetailBinding;

import dialog.LayoutDialog;

import logcore.Logger2;

import network2.NetworkErrors;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import info.ReceiveInfoDialog;

import error.ErrorLogger;

import api.ReceiveApi;
import api.ReceiveUrls;

import java.util.ArrayList;
import java.util.List;

import model.ReceiveOrder;
import model.ReceiveRequest;
import model.ReceiveResponse;
import model.ReceiveTask;
import model.ReceiveTaskInfo;

public class ReceiveSingleTaskDetailActivity extends ReceiveTaskDetailActivity {

    /**
     * Newest-first orders used as page data, at most ten. A forced page load replaces the list and
     * each successful scan prepends to it.
     */
    public List<ReceiveOrder> recentOrders = new ArrayList<>();
    /**
     * Last quantity info from the service. It stays null until the first quantity load returns,
     * and until then isEntityReceivable returns false.
     */
    public ReceiveTaskInfo taskInfo;

    /**
     * Main-thread callback of loadOrderQuantity. The service total is added to the task's received
     * count, e.g. a total of 7 with 3 already received stores 10 before the header is rebound.
     */
    private void onOrderQuantityLoaded(ReceiveTaskInfo quantityInfo) {
        taskInfo = quantityInfo;
        int total = quantityInfo.getTotal() + task.getReceivedOrderQuantity();
        task.setTotalOrderQuantity(total);
        bindHeaderInfo(task);
    }

    /**
     * The two entity flags are carried only so the retry button in the error dialog can resend
     * with the same settings.
     */
    private void handleReceiveResult(ReceiveContext receiveContext,
                                       boolean allowNoEntity,
                                       boolean noProvideEntityLabel,
                                       Result<ReceiveResponse> response) throws Exception {
        // On strict success any popup message is shown first, counted in inFlightCount, then the
        // row is marked succeeded and a TaskChangeEvent is posted.
        if (response.isStrictSuccess()) {
            if (!TextUtils.isEmpty(response.data.getPopupMessage())) {
                showPopupDialog(response.data.getPopupMessage());
                BizUiUtils.clearUiCache();
            }
            showReceiveResult(receiveContext.getScanCode(), response, taskId);
            return;
        }
        // These three retcodes clear the cache and pass the response to both onScanSuccess and
        // onScanResult, then post a TaskChangeEvent.
        if (response.retcode == 100044
                || response.retcode == 120112007
                || response.retcode == 120114013) {
            BizUiUtils.clearUiCache();
            // Of the three codes, only the last one is shown without an error toast.
            if (response.retcode != 120114013) {
                ErrorHandler.showResultError(response);
            }
            ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanSuccess(receiveContext.getScanCode(), response);
            ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanResult(receiveContext.getScanCode(), response);
            LiveDataBus.getInstance().post(new TaskChangeEvent(taskId));
            return;
        }

        // Notify-error codes carry an exception config parsed from the message text. When parsing
        // yields null, this branch shows nothing more and leaves the row as it is.
        if (BizUiUtils.isNotifyErrorCode(response)) {
            BizUiUtils.clearUiCache();
            ExceptionMessageConfig errorConfig = BizUiUtils.parseExceptionConfig(response.message);
            if (errorConfig != null) {
                // This retcode, when it has a guideline, opens the reason and guideline dialog,
                // and the row receives the combined reason and guideline text.
                if (response.retcode == 120508006
                        && !TextUtils.isEmpty(errorConfig.getGuideLine())) {
                    showExceptionDialog(errorConfig.getReason(), errorConfig.getGuideLine());
                    ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanResult(
                            receiveContext.getScanCode(),
                            new Result<>(null,
                                    response.retcode,
                                    errorConfig.getReasonAndGuideLine()));
                } else if (errorConfig.needToast()) {
                    ErrorHandler.showResultError(new Result<>(null, response.retcode, errorConfig.getToastString()));
                    ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanResult(
                            receiveContext.getScanCode(),
                            new Result<>(null, response.retcode, errorConfig.getToastString()));
                } else {
                    // Counted as in flight until onPopupDismissed runs. The retry action resends
                    // through retryReceive, and the other action marks the row with the original
                    // response.
                    this.inFlightCount.incrementAndGet();
                    BizUiUtils.showErrorDialog(
                            this,
                            response.retcode,
                            errorConfig,
                            this::onPopupDismissed,
                            v -> retryReceive(receiveContext, allowNoEntity, noProvideEntityLabel, v),
                            v -> showReceiveFailure(receiveContext, response, v));
                }
            }
        } else {
            ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanResult(receiveContext.getScanCode(), response);
            BizUiUtils.clearUiCache();
            // For any other failure the row gets the raw response and a toast is built from the
            // retcode and message.
            ErrorHandler.showResultError(new Result<>(null, response.retcode, response.message));
        }
    }

    /**
     * Handles transport or processing errors. The row is marked as errored, the cache is cleared
     * and the throwable is written to both logs.
     */
    private void handleReceiveError(ReceiveContext receiveContext, Throwable throwable) throws Exception {
        ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanError(receiveContext.getScanCode(), throwable);
        BizUiUtils.clearUiCache();
        ErrorLogger.getInstance().log("realReceiveOrder failed: " + throwable);
        NetworkErrors.logThrowable(throwable);
    }

    @Override
    public void onScanReset() {
        super.onScanReset();
    }

    @Override
    public void onScanResult(@NonNull ReceiveContext receiveContext) {
        // Codes that fail the pattern never reach the scan layout or the service; they only
        // produce a toast and a cache clear.
        if (!RegexValidator.isValid(receiveContext.getScanCode())) {
            ErrorHandler.showCodeRes(989900003, StringIdMap.invalidOrderNo);
            BizUiUtils.clearUiCache();
            return;
        }
        ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.startScan(receiveContext.getScanCode());
        // A first attempt sends allowNoOrder as null, allowNoEntity as true and
        // noProvideEntityLabel as false.
        receiveWithoutQuantity(receiveContext);
    }

    @Override
    public void bindHeader(@NonNull ReceiveTask newTask) {
        headerBinding.constraintLayout2.setVisibility(View.GONE);
        // For source 2004 the header lists only the creation time, formatted as date and time to
        // the second; other sources use the parent's header.
        if (fromSource == 2004) {
            List<StringPair> taskInfo = new ArrayList<>();
            taskInfo.add(new StringPair(
                    getString(StringIdMap.createTime),
                    DateUtils.formatUnixTime(newTask.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
            ReceiveInfoDialog.fill(headerBinding.taskList, taskInfo);
        } else {
            super.bindHeader(newTask);
        }
    }

    @Override
    public void bindHeaderInfo(ReceiveTask newTask) {
        // Shows the received count as text and a status icon resolved for status 1 with that
        // count, and hides the other two header parts.
        headerBinding.receiveTaskNameTextView2.setText(String.valueOf(newTask.getReceivedOrderQuantity()));
        headerBinding.receiveTaskNameTextView3.setText(StatusIconResolver.getStatusIconRes(this,
                1,
                newTask.getReceivedOrderQuantity()));
        headerBinding.constraintLayout3.setVisibility(View.GONE);
        headerBinding.receiveTaskNameTextView5.setVisibility(View.GONE);
    }

    @Override
    public void onCompleteClicked(View v) {
        Logger2.info("ReceiveSingleTaskDetailActivity", "tryToCompleteTask : ");
        completeTask(v);
    }

    /**
     * Runs after the scan listener has applied the response with task.update. A task without an
     * entity is flagged as received by order; a task with a receivable entity reloads its
     * quantity.
     */
    public void onOrderScanned(@NonNull ReceiveOrder order) {
        if (TextUtils.isEmpty(task.getEntityName())) {
            task.setSingleReceiveByOrder(true);
        } else if (isEntityReceivable()) {
            loadOrderQuantity(task.getEntityName());
        }
        bindHeader(ReceiveSingleTaskDetailActivity.this.task);
        bindHeaderInfo(ReceiveSingleTaskDetailActivity.this.task);
        bindItems(ReceiveSingleTaskDetailActivity.this.task);
        bindActionButton(ReceiveSingleTaskDetailActivity.this.task);
        // Highlights the scanned order's row in the adapter.
        ensureAdapter().setSelectedCode(order.getOrderNo());
        // Insert first, then trim: with ten orders held, the new one makes eleven and the first
        // ten are copied into a new list, dropping the oldest.
        recentOrders.add(0, order);
        if (recentOrders.size() > 10) {
            recentOrders = new ArrayList<>(recentOrders.subList(0, 10));
        }
        // The page total equals the list size, so it is at most ten.
        PagingBean<ReceiveOrder> pagingBean = new PagingBean<>(recentOrders.size(), recentOrders);
        // onDataLoaded and onDataUpdated in this class ignore SILENCE_REFRESH, so this local update
        // is not reloaded or turned into scan items again.
        setPagingData(pagingBean, PagingType.SILENCE_REFRESH);
        // The page replace drops scan rows, so pending scans are re-added, and timed-out scans are
        // re-added with the flag set to true.
        addScanItems(((ReceiveActivityReceiveDetailBinding) binding).scanLayout.getScanningList(), false);
        addScanItems(((ReceiveActivityReceiveDetailBinding) binding).scanLayout.getTimeoutList(), true);
    }

    /**
     * Asks the service for the order quantity of this task in the given entity, passing 0 as the
     * third argument. The reply goes to onOrderQuantityLoaded on the main thread, and the
     * subscription is held through addDisposable.
     */
    public final void loadOrderQuantity(String entityName) {
        addDisposable(ReceiveApi.getInstance().getService()
                .getOrderQuantityInEntity(task.getTaskId(), entityName, 0).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(RxCallbacks.create(this::onOrderQuantityLoaded, "getOrderQuantityInEntity")));
    }

    /**
     * Only entity types 2 and 5 allow a quantity reload after a scan.
     */
    public final boolean isEntityReceivable() {
        if (taskInfo == null) {
            return false;
        }
        int type = taskInfo.getReceiveEntityType();
        return type == 2
                || type == 5;
    }

    @Override
    public void onDataLoaded(@NonNull final PagingType loadType, @NonNull final PagingBean<ReceiveOrder> bean) {
        super.onDataLoaded(loadType, bean);
        // Only forced loads other than SILENCE_REFRESH go on, so the local update from
        // onOrderScanned stops after the parent handling.
        if (!loadType.isForceFetch() || loadType.compareTo(PagingType.SILENCE_REFRESH) == 0) {
            return;
        }
        // A swipe refresh also retries scans that timed out.
        if (loadType.compareTo(PagingType.SWIPE_REFRESH) == 0) {
            ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.retryTimeouts();
        }
        List<ReceiveOrder> receiveOrders = bean.finalList;
        if (receiveOrders != null && receiveOrders.size() > 0) {
            // Keeps the first ten orders as a subList view of the loaded list.
            recentOrders = receiveOrders.subList(0, Math.min(10, receiveOrders.size()));
            String entityName = receiveOrders.get(0).getEntityName();
            // The entity comes from the first order. The task adopts it, with its quantity reset
            // to 0, only if it has no entity yet; the quantity is reloaded whenever a name is
            // present.
            if (!TextUtils.isEmpty(entityName) && TextUtils.isEmpty(task.getEntityName())) {
                setEntityAndQuantity(entityName, 0);
            }
            if (!TextUtils.isEmpty(entityName)) {
                loadOrderQuantity(entityName);
            }
            bindHeader(task);
        }
    }

    /**
     * Scans use this entry point, with allowNoOrder left unset.
     */
    public final void receiveWithoutQuantity(ReceiveContext receiveContext) {
        doReceive(receiveContext, null, true, false);
    }

    /**
     * The URL depends on fromSource. The request runs on the io scheduler and the reply is handled
     * on the main thread by handleReceiveResult or handleReceiveError.
     */
    public final void doReceive(ReceiveContext receiveContext,
                            Integer allowNoOrder,
                            boolean allowNoEntity,
                            boolean noProvideEntityLabel) {
        addDisposable(ReceiveApi.getInstance().getService()
                .realReceiveOrder(ReceiveUrls.receiveOrderUrl(fromSource),
                        new ReceiveRequest(receiveContext, receiveContext.getScanCode(),
                                taskId, task.getEntityName(), allowNoOrder,
                                allowNoEntity, noProvideEntityLabel))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleReceiveResult(receiveContext, allowNoEntity, noProvideEntityLabel, result),
                        err -> handleReceiveError(receiveContext, err)));
    }

    /**
     * Marks the scan row as succeeded and posts the change of taskId on the LiveDataBus.
     */
    public final void showReceiveResult(String trackingCode,
                                      Result<ReceiveResponse> result,
                                      String taskId) {
        ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanSuccess(trackingCode, result);
        LiveDataBus.getInstance().post(new TaskChangeEvent(taskId));
    }

    /**
     * Unlike showPopupDialog, this dialog does not change inFlightCount. Its confirm button closes
     * it, and touching outside does not.
     */
    public final void showExceptionDialog(String message, String guide) {
        Logger2.info("ReceiveSingleTaskDetailActivity", "showExceptionReasonDialog: ");
        LayoutDialog dialog = new LayoutDialog(this, LayoutIds.dialogExceptionReason)
                .setText(ViewIds.tvDialogTitle, message)
                .setText(ViewIds.tvDialogContent, guide)
                .setTextRes(ViewIds.btnDialogConfirm, StringIdMap.confirm)
                .setViewVisibility(ViewIds.btnDialogCancel, View.GONE)
                .setViewVisibility(ViewIds.layoutDialogGuide, View.VISIBLE)
                .setClickListener(ViewIds.btnDialogConfirm, null, true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public final void showPopupDialog(String message) {
        // Raised here and lowered by onExceptionDismissed when the dialog closes.
        this.inFlightCount.incrementAndGet();
        LayoutDialog dialog = new LayoutDialog(this, LayoutIds.dialogPopupMessage)
                .setTextRes(ViewIds.tvDialogTitle, StringIdMap.tips)
                .setText(ViewIds.tvDialogContent, message)
                .setTextRes(ViewIds.btnDialogConfirm, StringIdMap.confirm)
                .setViewVisibility(ViewIds.btnDialogCancel, View.GONE)
                .setViewVisibility(ViewIds.btnDialogConfirm, View.VISIBLE)
                .setViewVisibility(ViewIds.ivDialogClose, View.GONE)
                .setCloseClickListener(ViewIds.btnDialogConfirm, null);
        dialog.setOnDismissListener(this::onExceptionDismissed);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dismiss listener of the error dialog, balancing the increment made in handleReceiveResult.
     */
    private void onPopupDismissed(DialogInterface dialog) {
        this.inFlightCount.decrementAndGet();
    }

    /**
     * Resends the same scan with allowNoOrder set to 1 and the original entity flags.
     */
    private void retryReceive(ReceiveContext receiveContext,
                               boolean allowNoEntity,
                               boolean noProvideEntityLabel, View v) {
        doReceive(receiveContext, 1, allowNoEntity, noProvideEntityLabel);
    }

    /**
     * Marks the row with the original failed response.
     */
    private void showReceiveFailure(ReceiveContext receiveContext,
                                          Result<ReceiveResponse> response, View v) {
        ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.onScanResult(receiveContext.getScanCode(), response);
    }

    /**
     * Dismiss listener of showPopupDialog, balancing its increment.
     */
    private void onExceptionDismissed(DialogInterface dialog) {
        this.inFlightCount.decrementAndGet();
    }

    /**
     * Stores the entity and quantity on the task, then rebinds header info, items and header so
     * the screen shows them.
     */
    public final void setEntityAndQuantity(String entityName, int quantity) {
        task.setEntityName(entityName);
        task.setTotalOrderQuantity(quantity);
        bindHeaderInfo(task);
        bindItems(task);
        bindHeader(task);
    }

    @Override
    public void onDataUpdated(@NonNull PagingType loadType, @NonNull PagingBean<ReceiveOrder> result) {
        // Non-silent updates rebuild the scan list; the silent local update from onOrderScanned
        // skips this step.
        if (loadType.compareTo(PagingType.SILENCE_REFRESH) != 0) {
            refreshScanList(result.finalList, false);
        }
    }

    @Override
    public void bindItems(@NonNull ReceiveTask newTask) {
        // This screen hides the items section in every case.
        headerBinding.cusConstraintLayout.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void initIntent() {
        super.initIntent();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public ReceiveDetailAdapter ensureAdapter() {
        return super.ensureAdapter();
    }

    @Override
    public void onViewReady() {
        ((ReceiveActivityReceiveDetailBinding) binding).scanLayout.setByItemListener(new ScanInteractionLayout.ItemListener() {
            @Override
            public void onStateChanged(boolean isScanning, boolean isEmpty) {
                ((ReceiveActivityReceiveDetailBinding) binding).refreshLayout.setEnabled(!isScanning);
                // The hint shows when the list is empty, pull-to-refresh is off while scanning,
                // and tags are enabled only when idle and not empty.
                setHintVisible(isEmpty);
                setTagEnabled(!(isScanning || isEmpty));
            }

            @Override
            public void onScanSucceeded(String key, Object data) {
                // The data is the Result that handleReceiveResult or showReceiveResult passed to
                // onScanSuccess.
                Result<ReceiveResponse> result = (data == null) ? null : (Result<ReceiveResponse>) data;
                // Only the first order of a non-empty order list drives onOrderScanned.
                if (result != null && result.data != null && !result.data.getOrderList().isEmpty()) {
                    task.update(result.data);
                    onOrderScanned(result.data.getOrderList().get(0));
                }
            }

            @Override
            public void onScanFailed(String key) {
                // The row of a scan in progress holds only its scanNo.
                int index = findItemIndex(key, true);
                // If no row matches the key, nothing is removed.
                if (index >= 0) {
                    ensureAdapter().remove(index);
                }
            }

            @Override
            public void onScanStarted(String key) {
                // Adds a pending row keyed by the scanned code.
                addScanItem(key);
            }

            @Override
            public void onTimeout(String key) {
                // A timed-out scan has its row marked done.
                markItemDone(key);
            }
        });
    }
}
