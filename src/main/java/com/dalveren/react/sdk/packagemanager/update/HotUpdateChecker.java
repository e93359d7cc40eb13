/*
 * Tracks one hot-update check cycle and reports its stages to registered listeners on the UI
 * thread. onCheckStart opens a cycle, resets the counters and starts a tracking event, and
 * setUpdateAppData then sets the pending bundle count. Each per-bundle result counts down, and
 * reaching zero calls finishCheck; onCheckSuccess and onCheckFailed also call it. finishCheck
 * closes the cycle once, reports the event, notifies success or failure and then finish, and drops
 * listeners that don't implement IRepeat.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.IRepeat;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.tracker.EventTrackProxy;
import com.dalveren.react.sdk.tracker.TrackEventData;
import com.dalveren.react.sdk.tracker.TrackEventEnum;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@MainProcess
class HotUpdateChecker {
  private static final String TAG = "HotUpdateChecker";
  /**
   * -1 marks that setUpdateAppData has not run in this cycle; finishCheck treats a count still at
   * -1 as an error.
   */
  private static final int CHECK_COUNT_INITIAL_VALUE = -1;
  private final Set<CheckUpdateListener> checkUpdateListeners = new HashSet<>();
  /**
   * Bundles still pending in the current cycle, counted down once per bundle result.
   */
  private final AtomicInteger mCheckedCount = new AtomicInteger(CHECK_COUNT_INITIAL_VALUE);
  private final AtomicBoolean mIsChecking = new AtomicBoolean(false);
  private final AtomicInteger mSuccessCount = new AtomicInteger(0);
  /**
   * Total bundles from setUpdateAppData, which finishCheck compares with mSuccessCount: 3 bundles
   * with 2 successes and 1 failure reach zero pending, but 2 != 3, so listeners get onFail.
   */
  private int mCheckSum = 0;
  @Nullable
  private TrackEventData mEventData;

  private synchronized void finishCheck() {
    boolean hasError = mCheckedCount.get() == CHECK_COUNT_INITIAL_VALUE
        || mSuccessCount.get() != mCheckSum;
    ReactLog.i(TAG, "finishCheck,success:" + !hasError);
    // The compareAndSet lets only the first finish per cycle report and notify; any later call,
    // such as onCheckFailed after the count has reached zero, only logs.
    if (mIsChecking.compareAndSet(true, false)) {
      if (null != mEventData) {
        mEventData.eventEnd().eventError(!hasError).report();
        // Cleared so the tracking event is reported once per cycle.
        mEventData = null;
      }
      if (hasError) {
        notifyFail();
      } else {
        notifySuccess();
      }
      notifyFinish();
    }
  }

  private synchronized void notifyBundleReady(@NonNull UpdateAppData.Business business) {
    ReactLog.i(TAG, "notifyBundleReady: business=" + business.getName());
    for (CheckUpdateListener checkUpdateListener : checkUpdateListeners) {
      // Each callback runs later on the UI thread, outside this lock.
      TaskManager.postOnUIThread(() -> {
        checkUpdateListener.onBundleReady(business);
      });
    }
  }

  private void notifyCheckRequestCompleted(UpdateAppData updateData) {
    ReactLog.i(TAG, "notifyCheckRequestCompleted");
    for (CheckUpdateListener checkUpdateListener : checkUpdateListeners) {
      TaskManager.postOnUIThread(() -> {
        checkUpdateListener.onCheckRequestCompleted(updateData);
      });
    }
  }

  private void notifyFail() {
    ReactLog.i(TAG, "notifyFail");
    for (CheckUpdateListener checkUpdateListener : checkUpdateListeners) {
      TaskManager.postOnUIThread(checkUpdateListener::onFail);
    }
  }

  private void notifyFinish() {
    ReactLog.i(TAG, "notifyFinish");
    Iterator<CheckUpdateListener> iterator = checkUpdateListeners.iterator();
    while (iterator.hasNext()) {
      CheckUpdateListener checkUpdateListener = iterator.next();
      // onFinish is posted before removal, so one-shot listeners still receive it; IRepeat
      // listeners stay registered for later cycles.
      TaskManager.postOnUIThread(checkUpdateListener::onFinish);
      if (!(checkUpdateListener instanceof IRepeat)) {
        iterator.remove();
      }
    }
  }

  private void notifyStart() {
    ReactLog.i(TAG, "notifyStart");
    for (CheckUpdateListener checkUpdateListener : checkUpdateListeners) {
      TaskManager.postOnUIThread(checkUpdateListener::onStart);
    }
  }

  private void notifySuccess() {
    ReactLog.i(TAG, "notifySuccess");
    for (CheckUpdateListener checkUpdateListener : checkUpdateListeners) {
      TaskManager.postOnUIThread(checkUpdateListener::onSuccess);
    }
  }

  @Hide
  public synchronized void addCheckUpdateListener(@Nullable CheckUpdateListener checkUpdateListener) {
    if (checkUpdateListener != null) {
      checkUpdateListeners.add(checkUpdateListener);
    }
  }

  @Hide
  public void onCheckFailed() {
    ReactLog.i(TAG, "onCheckFailed");
    finishCheck();
  }

  @Hide
  public synchronized boolean onCheckStart() {
    ReactLog.i(TAG, "onCheckStart");
    // If a check is already running, returns false and leaves that cycle's counters and event
    // untouched.
    if (mIsChecking.compareAndSet(false, true)) {
      mEventData = EventTrackProxy.get().with(TrackEventEnum.HotReload.COMPLETION);
      mEventData.eventStart();
      mCheckedCount.set(CHECK_COUNT_INITIAL_VALUE);
      mSuccessCount.set(0);
      mCheckSum = 0;
      notifyStart();
      return true;
    } else {
      ReactLog.w(TAG, "onCheckStart return false");
      return false;
    }
  }

  @Hide
  public void onCheckSuccess() {
    ReactLog.i(TAG, "onCheckSuccess");
    // 处理 更新检查 全部成功 ，但是无需要更新业务，bundle的情况
    mCheckedCount.compareAndSet(CHECK_COUNT_INITIAL_VALUE, 0);
    finishCheck();
  }

  @Hide
  public void onSingleBundleFail() {
    int leftBundleCount = mCheckedCount.decrementAndGet();
    ReactLog.i(TAG, "onSingleBundleFail, count=" + leftBundleCount);
    if (leftBundleCount == 0) {
      finishCheck();
    }
  }

  @Hide
  public void onSingleBundleSuccess(@NonNull UpdateAppData.Business business) {
    mSuccessCount.incrementAndGet();
    // The success is counted before the decrement, so a finishCheck triggered at zero already sees
    // it.
    int leftBundleCount = mCheckedCount.decrementAndGet();
    ReactLog.i(TAG, "onSingleBundleSuccess, count=" + leftBundleCount);
    notifyBundleReady(business);
    if (leftBundleCount == 0) {
      finishCheck();
    }
  }

  @Hide
  public void setUpdateAppData(@NonNull UpdateAppData updateAppData) {
    int businessCount = updateAppData.size();
    ReactLog.i(TAG, "setUpdateAppdata: size=" + businessCount);
    // Replaces the -1 marker; with zero businesses no per-bundle call reaches zero, so only
    // onCheckSuccess or onCheckFailed can end the cycle.
    mCheckedCount.set(businessCount);
    mCheckSum = businessCount;
    notifyCheckRequestCompleted(updateAppData);
  }
}
