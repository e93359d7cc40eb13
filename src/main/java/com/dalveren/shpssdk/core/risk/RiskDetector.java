/*
 * Collects device risk types (root, emulator, hook, debug, risky installed app) from native
 * checks, with a bound service as a second source for root, and reports them three ways:
 * synchronously, through a main-thread callback, or from a poll loop that reschedules itself. A
 * single lazily created instance holds the shared state: the polling flag, the interval, the
 * started and bound flags, and the service reference. The service reference is stored only once
 * onServiceConnected runs; until then queryRisk falls back to a new PageData.
 */
package com.dalveren.shpssdk.core.risk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalveren.shpssdk.SPSResultCallback;
import com.dalveren.shpssdk.SPSType;
import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.core.HookDetector;
import com.dalveren.shpssdk.core.LogUtil;
import com.dalveren.shpssdk.core.TaskScheduler;
import com.dalveren.shpssdk.util.StringDecoder;
import com.dalveren.shpssdk.IPageService;
import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.PageData;
import com.dalveren.shpssdk.CacheService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RiskDetector {
    /**
     * Decides whether pollTask reports results. configure sets it, and pollTask forces it to true
     * after every run.
     */
    private boolean polling;
    private static final String tag = StringDecoder.decode("0506055A051A","vvvwuuuuv");

    /**
     * Runs detectTypes on the TaskScheduler thread and hands the list to the callback through
     * AppContextHolder.postToMainThread.
     */
    public static class ResultDispatcher implements Runnable {
        public SPSResultCallback callback;
        public ResultDispatcher(SPSResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // With a null callback no detection runs at all.
            if (callback == null) return;
            Context context = AppContextHolder.getInstance().getContext();
            final List<SPSType> types = RiskDetector.getInstance().detectTypes(context);
            AppContextHolder.getInstance().postToMainThread(()-> deliver(types));
        }

        private void deliver(final List result) {
            callback.result(result);
        }
    }

    private static volatile RiskDetector instance;
    public static RiskDetector getInstance() {
        // Double-checked locking: the volatile field keeps other threads from seeing a half-built
        // instance, and the second check stops two threads that both saw null from each
        // constructing one.
        if (instance == null) {
            synchronized (RiskDetector.class) {
                if (instance == null)
                    instance = new RiskDetector();
            }
        }
        return instance;
    }

    private RiskDetector() {}

    /**
     * Calls init(context) on every run, then appends each matched type at most once, in the order
     * ROOT, EMULATOR, HOOK, DEBUG, INSTALL_RISK_APP. The list can be empty. A check matches only
     * when pageCount equals its expected value and url is non-empty.
     */
    public List<SPSType> detectTypes(Context context) {
        long now = SystemClock.elapsedRealtime();
        AppContextHolder.getInstance().init(context);
        List<SPSType> types = new ArrayList<>();
        // for root
        do {
            PageData data = NativeBridge.queryData(36);
            if (data.pageCount == 2 && !TextUtils.isEmpty(data.url)) {
                types.add(SPSType.ROOT);
                break;
            }
            // This fallback asks the bound service. With no service connected it gets a new
            // PageData.
            data = queryRisk(36);
            if (data.pageCount == 2 && !TextUtils.isEmpty(data.url)) {
                types.add(SPSType.ROOT);
            }
        }while (false);

        // for emulator
        do {
            PageData data = NativeBridge.queryData(38);
            if (data.pageCount == 2 && !TextUtils.isEmpty(data.url)) {
                types.add(SPSType.EMULATOR);
                break;
            }
            data = NativeBridge.queryData(41);
            // The second emulator check expects pageCount 1, not 2.
            if (data.pageCount == 1 && !TextUtils.isEmpty(data.url)) {
                types.add(SPSType.EMULATOR);
            }
        }while (false);

        // for hook
        PageData data = NativeBridge.queryData(37);
        // && binds tighter than ||, so HOOK is added when the native result matches or
        // HookDetector reports a hook. Because || short-circuits, HookDetector only runs when the
        // native check fails.
        if (data.pageCount == 2 && !TextUtils.isEmpty(data.url) ||
                HookDetector.getInstance().detect(null)) {
            types.add(SPSType.HOOK);
        }

        // for debug status
        data = NativeBridge.queryData(39);
        if (data.pageCount == 1 && !TextUtils.isEmpty(data.url)) {
            types.add(SPSType.DEBUG);
        }

        // for app in install
        data = NativeBridge.queryData(60);
        if (data.pageCount == 1 && !TextUtils.isEmpty(data.url)) {
            types.add(SPSType.INSTALL_RISK_APP);
        }

        // Logs the milliseconds elapsed since detection started.
        LogUtil.logDebug(StringDecoder.decode("0506065B07184C5516050248", "vvuvwwvuu") + (SystemClock.elapsedRealtime() - now));
        return types;
    }

    public void detectAsync(Context context, SPSResultCallback callback) {
        AppContextHolder.getInstance().init(context);
        // If the post is rejected, the callback receives null right away on the caller's thread,
        // so callbacks must handle a null list.
        if (!TaskScheduler.post(new ResultDispatcher(callback)) && callback != null)
            callback.result(null);
    }

    public void scheduleDetection(boolean active, long delayMillis) {
        // Passes active as the inited argument, with userDemand and enablePolling both false. The
        // service is then bound only if the risk-blocked check forces userDemand to true.
        configure(false, active, delayMillis, false);
    }

    /**
     * 60 000 ms, used whenever the requested interval is zero or negative.
     */
    private static final long defaultIntervalMs =  60 * 1000L;
    private long intervalMillis = defaultIntervalMs;
    private final AtomicBoolean pollStarted = new AtomicBoolean(false);
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            final List<SPSType> result = detectTypes(AppContextHolder.getInstance().getContext());
            // Results are pushed only while polling is true. Each run then sets polling to true,
            // so if configure passed enablePolling false, the first run stays silent and every
            // later run reports.
            if (isPolling(RiskDetector.this) && !result.isEmpty()) {
                for (SPSType type : result) {
                    AppContextHolder.getInstance().pollResult(type);
                }
            }
            setPolling(RiskDetector.this, true);
            // Reposts itself after the current intervalMillis, so a later configure call changes
            // the spacing of the loop that is already running.
            TaskScheduler.postDelayed(getPollTask(RiskDetector.this), getIntervalMillis(RiskDetector.this));
        }
    };

    /**
     * With inited false, the interval and polling flag stay unchanged and no loop starts. The
     * support check runs after the blocked check, so an unsupported device never binds, even when
     * risk is blocked.
     */
    public void configure(boolean userDemand, boolean inited, long intervalMs, boolean enablePolling) {
        if (inited) {
            intervalMillis = (intervalMs <= 0) ? defaultIntervalMs : intervalMs;
            this.polling = enablePolling;
            // compareAndSet lets only one poll loop start. If the post fails, the flag is reset so
            // a later configure call can try again.
            if (pollStarted.compareAndSet(false, true) && !TaskScheduler.post(pollTask)) {
                pollStarted.set(false);
            }
        }
        if (AppContextHolder.getInstance().isRiskBlocked()) {
            LogUtil.logDebug(StringDecoder.decode("0606045A061A4C55150756045A0517", "uvwwvuvuw"));
            userDemand = true;
        }
        if (DeviceInfoUtils.isSupported() == false) {
            LogUtil.logDebug(StringDecoder.decode("0506055A07184C55140456055A14161801", "vvvwwwvuv"));
            userDemand = false;
        }
        LogUtil.logDebug(StringDecoder.decode("04050558061A4D5717055505581514194A", "wuvuvuwwu") + userDemand);
        if (userDemand) {
            bindDetectService(AppContextHolder.getInstance().getContext());
        }
    }

    /**
     * Set after bindService returns, whatever it returned, so binding is attempted once. An
     * exception leaves it false, which allows a retry.
     */
    private AtomicBoolean bound = new AtomicBoolean(false);

    private void bindDetectService(Context context) {
        // Unlocked fast path; the lock below repeats the bound check so two racing callers cannot
        // both bind.
        if (context == null || bound.get()) {
            LogUtil.logDebug( StringDecoder.decode("0405045A061A4F55150555045A15010D48", "wuwwvuuuw") + (context != null));
            return;
        }
        synchronized (RiskDetector.class) {
            if (bound.get()) {
                return;
            }
            try {
                long now = SystemClock.elapsedRealtime();
                final boolean result = context.bindService(new Intent(context, CacheService.class), new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                LogUtil.logDebug(StringDecoder.decode("0605065B061A4C57140755161918", "uuuvvuvwv"));
                                try {
                                    // If conversion throws, the error is logged and the previous
                                    // service reference stays.
                                    setService(RiskDetector.this, IPageService.PageServiceStub.asInterface(service));
                                }catch (Throwable e) {
                                    LogUtil.logException(e);
                                }
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                                // Only logs; the stored service reference is not cleared.
                                LogUtil.logDebug(StringDecoder.decode("0506065807184F57170456111C04", "vvuuwwuwu"));
                            }
                        }, Context.BIND_AUTO_CREATE);
                LogUtil.logDebug(StringDecoder.decode("0607065805194D5714074A", "uwuuuvwwv") + result + StringDecoder.decode("595514024A", "uuwvwuwww") + (SystemClock.elapsedRealtime() - now));
                bound.set(true);
            }catch (Throwable throwable) {
                LogUtil.logException(throwable);
            }
        }
    }

    private IPageService service = null;
    /**
     * These static accessors give pollTask access to the instance's fields.
     */
    public static boolean isPolling(RiskDetector detector) { return detector.polling;}

    public static boolean setPolling(RiskDetector detector, boolean enable) {
        return detector.polling = enable;
    }

    public static long getIntervalMillis(RiskDetector detector) { return detector.intervalMillis; }

    public static Runnable getPollTask(RiskDetector detector) { return detector.pollTask; }

    private PageData queryRisk(int type) {
        // Reads the field once so a concurrent setService cannot change it between the null check
        // and the call.
        IPageService current = this.service;
        PageData response = null;
        if (current != null) {
            try {
                response = current.getPage(type);
            }catch (Throwable e) {
                LogUtil.logException(e);
            }
        }
        // Callers never receive null: a missing service or a null reply both become a new
        // PageData.
        if (response == null) {
            return new PageData();
        }
        return response;
    }

    public static IPageService setService(RiskDetector detector, IPageService service) {
        // Returns the value just assigned.
        return detector.service = service;
    }
}
