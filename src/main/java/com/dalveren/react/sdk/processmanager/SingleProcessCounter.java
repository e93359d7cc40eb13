package com.dalveren.react.sdk.processmanager;

import android.os.Process;

/**
 * Counts the proxy activities alive in this process, so the main process can ask whether a React
 * process is idle and have it end itself.
 */
public final class SingleProcessCounter {
    private static final SingleProcessCounter INSTANCE = new SingleProcessCounter();

    private int activityCount;

    private SingleProcessCounter() {
    }

    public static SingleProcessCounter get() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated() {
        activityCount++;
    }

    public synchronized void onActivityDestroyed() {
        if (activityCount > 0) {
            activityCount--;
        }
    }

    public synchronized boolean isAllActivityExit() {
        return activityCount == 0;
    }

    /**
     * Ends this process, but only when it is a React process with no page left.
     */
    public void killSelf() {
        if (isAllActivityExit() && !ProcessManagerService.isMainProcess()) {
            Process.killProcess(Process.myPid());
        }
    }
}
