package com.dalveren.servicepoint.inbound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalveren.servicepoint.inbound.search.SearchReceiveTaskActivity;
import com.dalveren.servicepoint.inbound.singlereceive.ReceiveSingleTaskDetailActivity;
import com.dalveren.servicepoint.inbound.singlereceive.ReceiveTaskDetailActivity;
import com.dalveren.servicepoint.inbound.tasklist.NormalReceiveTabFragment;
import com.dalveren.servicepoint.inbound.tasklist.ReceiveListActivity;
import com.dalveren.servicepoint.inbound.tasklist.ReceiveTaskListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ReceiveApi;
import api.ReceiveService;
import api.ReceiveUrls;
import app.callback.ResultCallback;
import app.event3.TaskChangeEvent;
import app.core.ViewIds;
import app.network3.RetrofitManager;
import app.router.Router2;
import app.scanner.manager.ScannerFacade;
import app.scanner.manager.ScannerManager;
import com.dalveren.sc.bus.livedata.LiveDataBus;
import backend.BackendServer;
import bean.CreateTaskRequest;
import by.ReceiveContext;
import model.ReceiveRequest;
import model.ReceiveTask;
import model.TaskCompleteRequest;
import retrofit2.Retrofit;

/**
 * Parcel receiving from the app's start (SPApplication): the task list reached by its router path,
 * creating a task, searching, receiving parcels into a task by scanner or by hand, and completing
 * it, against the backend stand-in. Scans come from a Newland device's broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class InboundJobsTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start(0);
        System.setProperty("sp.backend.url", backend.url());
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Newland");
        ScannerManager.instance = null;
        ScannerFacade.getInstance().init(app);
        // ARouter keeps the Application and main-thread handler of its first init for the JVM; each
        // Robolectric test has new ones, and activities started through stale ones are not seen.
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        ReflectionHelpers.setStaticField(router, "mContext", app);
        ReflectionHelpers.setStaticField(router, "mHandler", new Handler(Looper.getMainLooper()));
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
        backend.stop();
        System.clearProperty("sp.backend.url");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        boolean met;
        while (!(met = done.getAsBoolean()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(met);
    }

    private static ReceiveService service() {
        return ReceiveApi.getInstance().getService();
    }

    private static String newTask() {
        return service().createTask(ReceiveUrls.createUrl(2004), new CreateTaskRequest(2)).blockingFirst().data.getTaskId();
    }

    private static void receive(String taskId, String code) {
        assertTrue(service().realReceiveOrder(ReceiveUrls.receiveOrderUrl(2004),
                new ReceiveRequest(ReceiveContext.of(code), code, taskId, null, null, true, false))
                .blockingFirst().isSuccess());
    }

    private static ReceiveTask task(String taskId) {
        return service().getTaskDetail(ReceiveUrls.taskDetailUrl(2004), taskId).blockingFirst().data;
    }

    private void scan(String code) {
        app.sendBroadcast(new Intent("nlscan.action.SCANNER_RESULT")
                .putExtra("SCAN_BARCODE1", code).putExtra("SCAN_STATE", "ok"));
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The receive list as the home menu opens it: by its router path. */
    private ReceiveListActivity openList() throws InterruptedException {
        Router2.navigate("/biz_receive/ReceiveListActivity");
        Intent intent = nextStarted();
        assertEquals(ReceiveListActivity.class.getName(), intent.getComponent().getClassName());
        ReceiveListActivity list = Robolectric.buildActivity(ReceiveListActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static NormalReceiveTabFragment tabs(ReceiveListActivity list) throws InterruptedException {
        waitFor(() -> !list.getSupportFragmentManager().getFragments().isEmpty());
        return (NormalReceiveTabFragment) list.getSupportFragmentManager().getFragments().get(0);
    }

    private ReceiveSingleTaskDetailActivity openDetail(String taskId) throws InterruptedException {
        Intent intent = ReceiveTaskDetailActivity.createIntent(app, taskId, 2, 2004, false);
        ReceiveSingleTaskDetailActivity detail =
                Robolectric.buildActivity(ReceiveSingleTaskDetailActivity.class, intent).setup().get();
        waitFor(detail::hasTask);
        return detail;
    }

    @Test
    public void taskListCountsTasksByStatusAndPagesEachStatus() throws Exception {
        String created = newTask();
        receive(newTask(), "SPX0000000001");
        String done = newTask();
        receive(done, "SPX0000000002");
        service().completeTask(ReceiveUrls.completeTaskUrl(2004), new TaskCompleteRequest(done, false)).blockingFirst();

        NormalReceiveTabFragment tabs = tabs(openList());
        waitFor(() -> tabs.tabCounts != null);
        assertEquals("Created (1)", tabs.getTabTitle(0));
        assertEquals("Receiving (1)", tabs.getTabTitle(1));
        assertEquals("Done (1)", tabs.getTabTitle(2));

        List<Fragment> pages = tabs.getChildFragmentManager().getFragments();
        ReceiveTaskListFragment first = (ReceiveTaskListFragment) pages.get(0);
        waitFor(() -> first.loadHelper.getAdapter().getData().size() == 1);
        assertEquals(0, first.receiveTaskStatus);
        assertEquals(created, first.loadHelper.getAdapter().getData().get(0).getTaskId());
    }

    @Test
    public void createTaskOpensItsDetail() throws Exception {
        NormalReceiveTabFragment tabs = tabs(openList());
        tabs.binding.subtitleView.performClick();

        Intent detail = nextStarted();
        assertEquals(ReceiveSingleTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        String taskId = detail.getStringExtra("key_receive_task_id");
        assertEquals(2, task(taskId).getTaskType());
        assertEquals(0, task(taskId).getStatus());
    }

    @Test
    public void searchFindsInProgressTasksByTypedPhoneOrScannedTaskId() throws Exception {
        String task = newTask();
        receive(task, "SPX0000000003");
        ReceiveListActivity list = openList();
        list.binding.titleBar.getFirstRightIcon().performClick();
        Intent intent = nextStarted();
        SearchReceiveTaskActivity search = Robolectric.buildActivity(SearchReceiveTaskActivity.class, intent).setup().get();

        search.searchInput.setText("0822222222");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> search.getPagingAdapter().getData().size() == 1);
        assertEquals(task, search.getPagingAdapter().getData().get(0).getTaskId());

        // An empty search sends no request and shows the empty list with its header text.
        search.searchInput.setText("  ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> search.getPagingAdapter().getData().isEmpty());
        assertEquals(View.VISIBLE, search.binding.secondaryText.getVisibility());

        scan(task);
        waitFor(() -> search.getPagingAdapter().getData().size() == 1);
        assertEquals(task, search.searchInput.getText().toString());
    }

    @Test
    public void detailReceivesScannedParcelAndRetriesRejectedTypedOneWithoutOrder() throws Exception {
        String taskId = newTask();
        ReceiveSingleTaskDetailActivity detail = openDetail(taskId);

        scan("SPX0000000001");
        waitFor(() -> task(taskId).getReceivedOrderQuantity() == 1);
        waitFor(() -> detail.adapter.getData().size() == 1
                && "SPX0000000001".equals(detail.adapter.getData().get(0).getOrderNo()));
        assertEquals("1", detail.headerBinding.receiveTaskNameTextView2.getText().toString());

        // Typed by hand: the stand-in knows no order for it, the error dialog's retry receives it
        // with allowNoOrder=1.
        detail.binding.backArrow.performClick();
        detail.confirmDialog.inputField.setText("UNKNOWN0001");
        detail.confirmDialog.submit();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog error = ShadowDialog.getLatestDialog();
        error.findViewById(ViewIds.cancelButton).performClick();
        waitFor(() -> task(taskId).getReceivedOrderQuantity() == 2);
        waitFor(() -> "UNKNOWN0001".equals(detail.adapter.getData().get(0).getOrderNo()));
    }

    @Test
    public void typedInputPopupShowsItsTitle() throws Exception {
        ReceiveSingleTaskDetailActivity detail = openDetail(newTask());
        detail.binding.backArrow.performClick();
        assertEquals("Enter Parcel Number", detail.confirmDialog.titleView.getText().toString());
    }

    @Test
    public void timedOutScanShowsTheHintAndPullToRefreshRetriesIt() throws Exception {
        String taskId = newTask();
        ReceiveSingleTaskDetailActivity detail = openDetail(taskId);
        // A backend that takes the request and never answers: the receive times out.
        Retrofit live = RetrofitManager.retrofitHashMap.get(backend.url());
        try (ServerSocket silent = new ServerSocket(0)) {
            RetrofitManager.retrofitHashMap.put(backend.url(), live.newBuilder()
                    .baseUrl("http://127.0.0.1:" + silent.getLocalPort() + "/")
                    .client(RetrofitManager.getInstance().newOkHttpClientBuilder(1).build()).build());
            scan("SPX0000000001");
            waitFor(() -> detail.binding.scanLayout.getTimeoutList().contains("SPX0000000001"));
        } finally {
            RetrofitManager.retrofitHashMap.put(backend.url(), live);
        }
        assertEquals(View.VISIBLE, detail.hintView.getVisibility());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(detail.binding.refreshLayout, "mListener")).onRefresh();
        waitFor(() -> detail.binding.scanLayout.getTimeoutList().isEmpty());
        assertEquals("Scan timed out", detail.binding.scanLayout.adapter.getData().get(0).getMessage());
        assertEquals(View.GONE, detail.hintView.getVisibility());
    }

    @Test
    public void completeFinishesTheTask() throws Exception {
        String taskId = newTask();
        receive(taskId, "SPX0000000002");
        ReceiveSingleTaskDetailActivity detail = openDetail(taskId);
        waitFor(() -> "Complete".equals(detail.binding.secondaryText.getText().toString()));
        assertEquals(View.VISIBLE, detail.binding.secondaryText.getVisibility());

        detail.binding.secondaryText.performClick();
        waitFor(() -> task(taskId).isTaskDone());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        waitFor(() -> detail.binding.secondaryText.getVisibility() == View.GONE);
        assertFalse(detail.task.getStatus() == 1);

        // A parcel scanned into the completed task is refused: the error stays in the scan layout
        // and the scan's row leaves the list.
        scan("SPX0000000003");
        waitFor(() -> !detail.binding.scanLayout.adapter.getData().isEmpty());
        assertEquals(1, detail.adapter.getData().size());
        assertEquals("SPX0000000002", detail.adapter.getData().get(0).getOrderNo());
    }

    @Test
    public void aCallbackRemovedFromTheBusNoLongerHearsTaskChanges() {
        List<String> heard = new ArrayList<>();
        ResultCallback<TaskChangeEvent> callback = event -> heard.add(event.taskId);
        LiveDataBus.BusChannel<TaskChangeEvent> bus = LiveDataBus.getInstance().getBus(TaskChangeEvent.class);
        bus.observeForever(callback);
        LiveDataBus.getInstance().post(new TaskChangeEvent("T1"));
        bus.removeObserver(callback);
        LiveDataBus.getInstance().post(new TaskChangeEvent("T2"));
        assertEquals(Arrays.asList("T1"), heard);
    }
}
