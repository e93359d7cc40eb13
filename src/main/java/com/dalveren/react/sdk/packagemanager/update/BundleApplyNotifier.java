/*
 * Keeps one process-wide set of IBundleApplyListener callbacks and tells them when a bundle is
 * applied. notifyBundleApply calls each listener on the caller's thread while holding the lock.
 * After that call, any listener that is not an IRepeat is removed, so it hears only one apply.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.IRepeat;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.log.ReactLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

@Hide
public enum BundleApplyNotifier {
  INSTANCE;
  private static final String TAG = "BundleApplyNotifier";

  public Set<IBundleApplyListener> listeners = new HashSet<>();

  public synchronized void addListener(@NonNull IBundleApplyListener listener) {
    listeners.add(listener);
  }

  public synchronized void notifyBundleApply(String bundleName, int version) {
    ReactLog.i(TAG, "notifyBundleApply: name=%s, version=%d", bundleName, version);
    Iterator<IBundleApplyListener> iterator = listeners.iterator();
    while (iterator.hasNext()) {
      IBundleApplyListener listener = iterator.next();
      listener.onBundleApply(bundleName, version);
      // Listeners marked IRepeat stay registered for later applies. All others count as one-shot
      // and are removed through the iterator, which is what lets them be dropped while the loop is
      // still running.
      if (!(listener instanceof IRepeat)) {
        iterator.remove();
      }
    }
  }

  public synchronized boolean removeListener(@NonNull IBundleApplyListener listener) {
    return listeners.remove(listener);
  }
}
