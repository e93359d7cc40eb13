/*
 * Routes the base fragment's scan callbacks to overridable hooks. Scanned text becomes a
 * ReceiveContext for handleScanResult. A ready scanner calls the paused hook and then the resumed
 * hook. An error resets the shared StateFlags and calls clearScanData. Loading state is forwarded
 * to the host when it is a BaseActivity.
 */
package com.dalveren.servicepoint.base.ui.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;

import scandata.ScanError;

import by.ReceiveContext;

import com.dalveren.servicepoint.base.ui.activity.BaseActivity;

import logcore.Logger2;

import app.servicepoint.StateFlags;

public abstract class BaseScanFragment<VB extends ViewBinding> extends
    BaseFragment<VB> {

  public final String logTag = getClass().getSimpleName();

  @Override
  public final void onScanReady() {
    super.onScanReady();
    // Paused runs before resumed, so a subclass resets its scan state before scanning resumes.
    onScanPaused();
    onScanResumed();
  }

  @Override
  public final void onScanText(@NonNull String info) {
    handleScanResult(ReceiveContext.from(info));
  }

  public void updateLoading(boolean enable) {
    final FragmentActivity activity = getActivity();
    // Nothing happens when the fragment is detached or hosted by another activity type, since
    // instanceof fails on both.
    if (activity instanceof BaseActivity) {
      ((BaseActivity<?>)activity).updateLoading(enable);
    }
  }

  @Override
  public void onScanError(ScanError error) {
    super.onScanError(error);
    StateFlags.getInstance().setEnabled(true);
    StateFlags.getInstance().setActive(false);
    clearScanData();
  }

  public void handleScanResult(@NonNull ReceiveContext info) {
    Logger2.infoWithTag(logTag, "handleScanResult: " + info);
  }

  public void onScanResumed() {
  }

  public void onScanPaused() {
  }

  public void clearScanData() {
    Logger2.infoWithTag(logTag, "onScanErrorClearData");
  }

}
