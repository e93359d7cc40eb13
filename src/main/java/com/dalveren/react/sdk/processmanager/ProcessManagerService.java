/*
 * Assigns mini-app records to processes drawn from a fixed pool of slots, sized from the process
 * config, or to named processes the config specifies per app. getProcessByAppRecord first checks
 * the named-process cache, then looks for a pool slot already bound to the app, and otherwise
 * takes a free slot. A free slot may be forked over RPC, and finding one may first reclaim slots
 * whose activities have all exited. After a new slot is assigned, a spare slot may be preloaded.
 * The pool list and the named-process map are the only shared state, and getProxyActivity turns a
 * record into the proxy activity class that must exist for it.
 */
package com.dalveren.react.sdk.processmanager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.activity.ProxyActivity;
import com.dalveren.react.sdk.activity.TransparentProxyActivity;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.util.ProcessUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zendarex.RpcClient;

public final class ProcessManagerService {
    public static final String PREFIX_PROCESS = "miniapp";
    public static final String MAIN_PROCESS = "main_process";
    public static final String ACTIVITY_PACKAGE_NAME = "com.dalveren.activity";
    public static final String ACTIVITY_PRE_NAME = "ProxyActivity";
    public static final String TRANSPARENT_ACTIVITY_PRE_NAME = "TransparentProxyActivity";
    private static final String TAG = "ProcessManagerService";
    private static volatile ProcessManagerService instance;
    /**
     * Index equals record id, since the constructor adds ids 0..max-1 in order; tryRecycleProcess
     * and preloadOneProcess use the loop index as both id and process-name suffix.
     */
    private final List<ProcessRecord> processRecords;
    /**
     * Records for apps the config pins to a named process; they live outside the pool, carry no
     * pool id and are never counted by getCurrentRunningAppCount. Lookup depends on AppRecord
     * equality.
     */
    private final Map<AppRecord, ProcessRecord> specifiedProcessMap = new HashMap<>();

    private ProcessManagerService() {
        int maxProcess = ReactSDK.INSTANCE.getProcessConfig().getMaxProcess();
        // A zero or negative limit fails construction, so the pool always holds at least one slot.
        if (maxProcess <= 0) {
            throw new AndroidRuntimeException("At least 1 process. ProcessConfig.getMaxProcess() is " + maxProcess);
        }
        processRecords = new ArrayList<>(maxProcess);
        for (int i = 0; i < maxProcess; i++) {
            processRecords.add(ProcessRecord.build().setId(i));
        }
    }

    /**
     * Returns the first free slot, but a free slot that is already started wins so no fork is
     * needed. Example: 0 in use, 1 free and not started, 2 free and started gives 2. Returns null
     * when every slot is in use.
     */
    private ProcessRecord findAvailableProcessRecord() {
        ProcessRecord targetProcessRecord = null;
        for (ProcessRecord processRecord : processRecords) {
            if (processRecord.isUsing()) {
                continue;
            }
            if (targetProcessRecord == null) {
                targetProcessRecord = processRecord;
            }
            if (processRecord.isStarted()) {
                targetProcessRecord = processRecord;
                break;
            }
        }
        return targetProcessRecord;
    }

    /**
     * Searches only the pool; apps in named processes are handled by getSpecifiedProcess.
     */
    private ProcessRecord findExistingProcess(@NonNull AppRecord app) {
        ProcessRecord existingProcess = null;
        for (ProcessRecord processRecord : processRecords) {
            if (processRecord == null) {
                continue;
            }
            if (app.equals(processRecord.getApp())) {
                existingProcess = processRecord;
                break;
            }
        }
        return existingProcess;
    }

    private void forkProcessIfNeed(ProcessRecord processRecord) {
        ReactLog.i(TAG, "forkProcessIfNeed");
        if (processRecord != null && !processRecord.isStarted()) {
            int id = processRecord.getId();
            // Id 0 gives "miniapp" and id 3 gives "miniapp3"; the same rule appears in
            // tryRecycleProcess and preloadOneProcess and must match the proxy activity class
            // names.
            String processName = id == 0 ? PREFIX_PROCESS : PREFIX_PROCESS + id;
            processRecord.setProcessName(processName);
            RpcClient.getInstance().getService(ReactSDK.INSTANCE.getContext(), IRemoteProcessService.class)
                    .initProcess(processName);
            // Slots already started, such as preloaded ones, skip the RPC entirely.
            processRecord.setState(ProcessRecord.STARTED);
        }
    }

    /**
     * Counts pool slots with an app bound; named-process records are not included.
     */
    private int getCurrentRunningAppCount() {
        int count = 0;
        for (ProcessRecord processRecord : processRecords) {
            if (processRecord.isUsing()) {
                count++;
            }
        }
        return count;
    }

    @Hide
    public static ProcessManagerService getInstance() {
        // Double-checked locking on a volatile field; the first call reads the process config, so
        // the SDK config must be set up before then.
        if (instance == null) {
            synchronized (ProcessManagerService.class) {
                if (instance == null) {
                    instance = new ProcessManagerService();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the proxy activity class name from the record. Pool id 2, not transparent, gives
     * com.dalveren.activity.miniapp.ProxyActivityMiniapp2. Id 0 drops the digit. A specified process
     * "foo" gives com.dalveren.activity.foo.ProxyActivityFoo. Returns null if the class cannot be
     * loaded.
     */
    public static Class<? extends Activity> getProxyActivity(
            ProcessRecord processRecord, boolean isNeedTransparent) {
        if (processRecord == null) {
            return null;
        }
        // A named process called main_process maps to the plain proxy activities, which run in the
        // host process.
        if (processRecord.isSpecifiedProcess() && MAIN_PROCESS.equals(processRecord.getProcessName())) {
            return isNeedTransparent ? TransparentProxyActivity.class : ProxyActivity.class;
        }
        try {
            String processName = processRecord.isSpecifiedProcess() ? processRecord.getProcessName() : PREFIX_PROCESS;
            String proxyType =
                    (isNeedTransparent ? TRANSPARENT_ACTIVITY_PRE_NAME : ACTIVITY_PRE_NAME);
            String className =
                    (ACTIVITY_PACKAGE_NAME
                            + "."
                            + processName
                            + "."
                            + proxyType
                            + toUpperCaseFirstOne(processName));
            if (!processRecord.isSpecifiedProcess() && processRecord.getId() != 0) {
                className += String.valueOf(processRecord.getId());
            }
            // Unchecked cast; a missing class is caught below and yields null.
            return (Class<? extends Activity>) Class.forName(className);
        } catch (Exception e) {
            ReactLog.e(TAG, "getProxyActivity : " + e.getMessage(), e);
        }
        return null;
    }

    private ProcessRecord getSpecifiedProcess(@NonNull AppRecord app) {
        ProcessRecord processRecord = specifiedProcessMap.get(app);
        if (processRecord != null) {
            return processRecord;
        }
        // The config is consulted only on a cache miss, and each record it yields is cached for
        // later calls. A null or empty name returns null so the caller falls back to the pool.
        String processName = ReactSDK.INSTANCE.getProcessConfig().specifyProcess(app);
        ReactLog.i(TAG, "getSpecifiedProcess: processName = " + processName);
        if (!TextUtils.isEmpty(processName)) {
            processRecord = new ProcessRecord();
            processRecord.setApp(app);
            processRecord.setProcessName(processName);
            processRecord.setSpecified(true);
            // Marked started without any fork call here, and no pool id is assigned.
            processRecord.setState(ProcessRecord.STARTED);
            specifiedProcessMap.put(app, processRecord);
            return processRecord;
        }
        return null;
    }

    public static boolean isMainProcess() {
        String processName = ProcessUtil.getProcessName();
        // True when the current process name equals the package name.
        return ReactSDK.INSTANCE.getContext().getPackageName().equals(processName);
    }

    public static boolean isMiniAppProcess() {
        String processName = ProcessUtil.getProcessName();
        if (TextUtils.isEmpty(processName)) {
            ReactLog.d(TAG, "get process name fail !!!");
            return false;
        }
        final ReactSDK sdk = ReactSDK.INSTANCE;
        List<String> list = sdk.getProcessConfig().allSpecifyProcess();
        if (list != null && list.size() > 0) {
            // Matches either the main_process marker while in the main process, or the part after
            // "package:". For example "pkg:foo" is checked as "foo".
            if (isMainProcess() && list.contains(MAIN_PROCESS)) {
                return true;
            }
            if (list.contains(
                    processName.replace(sdk.getContext().getPackageName() + ":", ""))) {
                return true;
            }
        }
        // Otherwise, any process name containing "miniapp" counts as a mini-app process.
        return processName.contains(PREFIX_PROCESS);
    }

    private ProcessRecord startProcessIfNeedLocked(AppRecord app) {
        ReactLog.i(TAG, "startProcessIfNeedLocked");
        ProcessRecord availableProcessRecord = findAvailableProcessRecord();
        if (availableProcessRecord == null) {
            // 尝试杀死没有界面的进程
            tryRecycleProcess(null, true);
            availableProcessRecord = findAvailableProcessRecord();
        }
        // Still no slot after reclaiming: a toast is shown only in dev mode, and the caller gets
        // null.
        if (availableProcessRecord == null) {
            if (ReactSDK.INSTANCE.getDebugConfig().isDevMode()) {
                Toast.makeText(
                                ReactSDK.INSTANCE.getContext(),
                                "only can support "
                                        + ReactSDK.INSTANCE.getProcessConfig().getMaxProcess()
                                        + " miniapp",
                                Toast.LENGTH_SHORT)
                        .show();
            }
            ReactLog.d(TAG, "There is no assignable process");
            return null;
        }
        forkProcessIfNeed(availableProcessRecord);
        availableProcessRecord.setApp(app);
        // 尝试后台清理一波
        tryRecycleProcess(availableProcessRecord, false);
        return availableProcessRecord;
    }

    /**
     * Returns null for null or empty input and changes only the first character, so "foo" becomes
     * "Foo".
     */
    private static String toUpperCaseFirstOne(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        if (Character.isUpperCase(s.charAt(0))) {
            return s;
        } else {
            return (Character.toUpperCase(s.charAt(0))) + s.substring(1);
        }
    }

    private void tryRecycleProcess(@Nullable ProcessRecord excludeProcessRecord, boolean force) {
        final int maxProcess = processRecords.size();
        final int currentRunningAppCount = getCurrentRunningAppCount();
        // Example: 4 slots in use with threshold 2 gives 2, and the loop stops once 2 kills are
        // requested. A value of zero or less ends the loop at i = 0 unless force is set.
        final int needRecycleProcessCount =
                currentRunningAppCount - ReactSDK.INSTANCE.getProcessConfig().getRecyclingThreshold();
        ReactLog.i(
                TAG,
                "tryRecycleProcess: maxProcess = "
                        + maxProcess
                        + " currentRunningAppCount = "
                        + currentRunningAppCount
                        + " needRecycleProcessCount = "
                        + needRecycleProcessCount);
        int requestKillCount = 0;
        for (int i = 0; i < maxProcess; i++) {
            if (needRecycleProcessCount > requestKillCount || force) {
                // The exclusion compares the record id with the loop index, which relies on index
                // equalling id.
                if ((excludeProcessRecord == null || excludeProcessRecord.getId() != i)
                        && processRecords.get(i).isUsing()) {
                    String processName = i == 0 ? PREFIX_PROCESS : PREFIX_PROCESS + i;
                    boolean isAllExit =
                            RpcClient.getInstance()
                                    .getService(
                                            ReactSDK.INSTANCE.getContext(),
                                            ISingleProcessService.class)
                                    .isAllActivityExit(processName);
                    ReactLog.i(TAG, "tryRecycleProcess: isAllExit = " + isAllExit);
                    // The record is reset locally before killSelf is requested. Slots that still
                    // have activities are skipped and do not count toward requestKillCount.
                    if (isAllExit) {
                        resetProcessRecord(processRecords.get(i));
                        RpcClient.getInstance()
                                .getService(ReactSDK.INSTANCE.getContext(), ISingleProcessService.class)
                                .killSelf(processName);
                        requestKillCount++;
                    }
                }
            } else {
                break;
            }
        }
    }

    @Hide
    @Nullable
    public ProcessRecord getProcessByAppRecord(AppRecord app) {
        // Returns null before the SDK is ready or for a null or invalid app.
        if (!ReactSDK.INSTANCE.isReady()) {
            return null;
        }
        ReactLog.i(TAG, "getProcessByAppName");
        if (app == null || !app.isValid()) {
            return null;
        }
        // 如果是特定的存在多进程里面的app
        ProcessRecord specifiedProcess = getSpecifiedProcess(app);
        if (specifiedProcess != null) {
            return specifiedProcess;
        }
        ProcessRecord existingProcess = findExistingProcess(app);

        // Preloading is checked only when no bound slot existed, even if startProcessIfNeedLocked
        // returned null. Example: threshold 3 with 2 slots in use after assignment preloads one
        // more slot when preloading is enabled.
        if (existingProcess == null) {
            existingProcess = startProcessIfNeedLocked(app);
            // 预加载
            boolean needPreload =
                    getCurrentRunningAppCount()
                            < ReactSDK.INSTANCE.getProcessConfig().getRecyclingThreshold()
                            && ReactSDK.INSTANCE.getProcessConfig().isEnablePreloadProcess();
            if (needPreload) {
                preloadOneProcess();
            }
        }
        return existingProcess;
    }

    @Nullable
    @Hide
    public String getRunningProcessNameByAppRecord(@NonNull AppRecord app) {
        if (!ReactSDK.INSTANCE.isReady()) {
            return null;
        }
        // Reads only the caches and never starts a process.
        ProcessRecord specifiedProcessMap = this.specifiedProcessMap.get(app);
        if (specifiedProcessMap != null) {
            return specifiedProcessMap.getProcessName();
        }
        ProcessRecord processRecord = findExistingProcess(app);
        return processRecord == null ? null : processRecord.getProcessName();
    }

    @Hide
    @MainProcess
    public void preloadOneProcess() {
        ReactLog.i(TAG, "preloadOneProcess");
        // Prepares at most one slot per call: the first free slot not already preloaded. It is
        // initialised over RPC and marked preloaded and started, so findAvailableProcessRecord
        // will prefer it.
        for (int i = 0; i < processRecords.size(); i++) {
            ProcessRecord processRecord = processRecords.get(i);
            if (processRecord == null || processRecord.isUsing()) {
                continue;
            }
            if (processRecord.isPreLoad()) {
                continue;
            }

            String processName = i == 0 ? PREFIX_PROCESS : PREFIX_PROCESS + i;
            RpcClient.getInstance()
                    .getService(ReactSDK.INSTANCE.getContext(), IRemoteProcessService.class)
                    .initProcess(processName);
            processRecord.setProcessName(processName);
            processRecord.setPreLoad(true);
            processRecord.setState(ProcessRecord.STARTED);
            break;
        }
    }

    private void resetProcessRecord(ProcessRecord processRecord) {
        processRecord.reset();
    }
}
