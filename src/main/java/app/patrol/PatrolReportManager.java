/*
 * Reports the device to a patrol service on a repeating timer while the app is in the foreground,
 * and lets the server change the timer's period. scheduleReport disposes any running timer held in
 * the static reportDisposable and starts a new one. Each tick calls requestReport on the io
 * scheduler and handles the result on the main thread. A strictly successful response feeds its
 * interval into setIntervalSeconds, which reschedules the timer only when the value changes.
 * registerLifecycleListener starts reporting and ties stopping and restarting to background and
 * foreground changes. unregisterLifecycleListener stops both the timer and the listener.
 */
package app.patrol;

import android.app.Activity;

import com.dalveren.sc.common.bean.Result;
import com.dalveren.servicepoint.base.bean.params.PatrolReportParams;
import com.dalveren.servicepoint.base.bean.pojo.PatrolIntervalBean;

import app.api.PatrolClient;
import app.core.EnvironmentManager;
import app.json.RxCallbacks;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import lifecycle.ActivityLifecycle;

import logcore.Logger2;

import io.reactivex.disposables.Disposable;

public class PatrolReportManager {
    /**
     * Double-checked locking in getInstance relies on this field being volatile.
     */
    public static volatile PatrolReportManager instance;
    /**
     * Starts at 30 s, which is also the minimum that setIntervalSeconds enforces.
     */
    public long reportIntervalSeconds = 30L;
    public ActivityLifecycle.ForegroundCallback lifecycleListener;
    /**
     * Fixed at class load time: "sp-pda" in test builds, otherwise "sp-phone".
     */
    public static final String deviceTag =
            "sp-" + (EnvironmentManager.isTestBuild() ? "pda" : "phone");
    /**
     * Static, so every call to scheduleReport first cancels the single shared timer before
     * starting a new one.
     */
    public static Disposable reportDisposable;

    public static PatrolReportManager getInstance() {
        if (instance == null) {
            synchronized (PatrolReportManager.class) {
                if (instance == null) {
                    instance = new PatrolReportManager();
                }
            }
        }

        return instance;
    }

    /**
     * The tick value is unused. A network error is swallowed here, so the interval keeps running.
     */
    public static Flowable<Result<PatrolIntervalBean>> requestReport(Long tick) throws Exception {
        PatrolReportParams params = new PatrolReportParams(
                EnvironmentManager.getRegionConfig().getCountryCode().toUpperCase(), deviceTag
        );

        return PatrolClient.getInstance().getPatrolService().reportDevice(params)
                .toFlowable()
                .subscribeOn(Schedulers.io())
                // A failed report is logged and skipped, so the interval keeps reporting.
                .doOnError(PatrolReportManager::logError)
                .onErrorResumeNext(Flowable.empty());
    }

    /**
     * Any response that is not a strict success leaves the current interval unchanged.
     */
    private void onIntervalResponse(Result<PatrolIntervalBean> result) throws Exception {
        if (result.isStrictSuccess()) {
            setIntervalSeconds(result.data.getIntervalTime());
        }
    }

    /**
     * The value is clamped to at least 30. For example, a server value of 10 becomes 30; if 30 is
     * already set, nothing restarts. A value of 60 replaces 30 and restarts the timer, so the next
     * report comes after 1 s.
     */
    public final synchronized void setIntervalSeconds(long value) {
        value = Math.max(value, 30L);

        if (value != this.reportIntervalSeconds) {
            this.reportIntervalSeconds = value;

            scheduleReport();
        }
    }

    public void registerLifecycleListener() {
        this.lifecycleListener = new ActivityLifecycle.ForegroundCallback() {

            @Override
            public void onBackground(Activity activity) {
                // The listener stays registered, so the next foreground event restarts reporting.
                RxCallbacks.dispose(getReportDisposable());
                Logger2.info("PatrolReportManager", "回到后台 --> dispose report");
            }

            @Override
            public void onForeground(Activity activity) {
                scheduleReport();
                Logger2.info("PatrolReportManager", "回到前台 --> init or reboot report");
            }
        };

        Logger2.info("PatrolReportManager", "入口页添加监听");

        // Starts reporting now rather than waiting for the first foreground event.
        scheduleReport();

        ActivityLifecycle.getInstance().addForegroundCallback(this.lifecycleListener);
    }

    public final synchronized void scheduleReport() {
        PatrolReportManager self = this;

        RxCallbacks.dispose(reportDisposable);

        Logger2.info("PatrolReportManager", "新的上报间隔周期：" + reportIntervalSeconds + "s");

        // The first report comes 1 s after subscribing, then one every reportIntervalSeconds.
        reportDisposable = Flowable.interval(1L, reportIntervalSeconds, TimeUnit.SECONDS)
                .flatMap(PatrolReportManager::requestReport)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    self.onIntervalResponse(result);
                }, PatrolReportManager::logError);
    }

    public void unregisterLifecycleListener() {
        RxCallbacks.dispose(reportDisposable);
        ActivityLifecycle.getInstance().removeForegroundCallback(this.lifecycleListener);
        Logger2.info("PatrolReportManager", "入口页移除监听");
    }

    public static Disposable getReportDisposable() {
        return reportDisposable;
    }

    public static void logError(Throwable throwable) throws Exception {
        Logger2.error("PatrolReportManager", throwable);
    }
}
