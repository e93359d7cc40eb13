/*
 * Base activity that turns scanner callbacks into scan handling for subclasses. Every success,
 * error or ring-scanner result first sets the shared StateFlags (enabled true, active false). Each
 * non-empty code can then pass an optional repeat-code filter before it reaches handleScanResult,
 * which subclasses override. onCreate registers with ScannerFacade only when isScanEnabled is
 * overridden to return true. onDestroy disposes the subscription and closes any popup or loading
 * dialog the activity holds.
 */
package com.dalveren.servicepoint.base.ui.activity;

import app.scan.RingScannerCallback;
import app.scan.ScannerCallback;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

import by.ReceiveContext;

import app.core.EnvironmentManager;

import java.util.concurrent.TimeUnit;

import dialog.LayoutDialog;

import app.popup2.InputPopupFactory;
import app.popup2.PopupWindowHolder;

import logcore.Logger2;

import io.reactivex.disposables.Disposable;

import app.servicepoint.StateFlags;

import ts.RefreshListener;

import app.scanner.manager.ScannerFacade;

import app.json.RxCallbacks;

public abstract class BaseScanActivity<VB extends ViewBinding> extends BaseActivity<VB>
    implements ScannerCallback, RingScannerCallback {

  /**
   * 1 minute in dev mode and 15 minutes otherwise, so 60000 or 900000 ms.
   */
  public static final long scanInterval =
      TimeUnit.MINUTES.toMillis(EnvironmentManager.isDevMode() ? 1 : 15);
  public static volatile long lastScanWindowStart = 0;

  public InputPopupFactory scanHelper;
  public Disposable subscription;

  public LayoutDialog loadingDialog;

  public long lastScanTime;
  public String lastScanCode;

  public PopupWindowHolder popupHolder = new PopupWindowHolder();

  /**
   * Defaults to false, so onCreate skips scanner registration unless a subclass overrides this.
   */
  public boolean isScanEnabled() {
    return false;
  }

  /**
   * Window for the repeat-code filter in onScanSuccess, 1000 ms unless overridden.
   */
  public long getScanIntervalMillis() {
    return TimeUnit.SECONDS.toMillis(1);
  }

  /**
   * Returns null until onCreate has run.
   */
  public InputPopupFactory getScanHelper() {
    return scanHelper;
  }

  public void handleScanResult(@NonNull ReceiveContext info) {
  }

  /**
   * The repeat-code filter in onScanSuccess applies only when this returns true.
   */
  public boolean isFastScanAllowed() {
    return false;
  }

  @Override
  public void onScanSuccess(ScanResult2 result) {
    StateFlags.getInstance().setEnabled(true);
    StateFlags.getInstance().setActive(false);
    // A null result or an empty code ends here without calling handleScanResult, though the flags
    // above are already set.
    String code = result == null ? null : result.getCode();
    Logger2.info(getClass().getSimpleName() + "onScanSuccess - " + code);
    if (!TextUtils.isEmpty(code)) {
      if (isFastScanAllowed()) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastScanTime;
        boolean isEqual = code.equals(lastScanCode);
        // ignore the same code scanned again within the interval
        if (lastScanTime > 0 && diffTime > 0 && diffTime < getScanIntervalMillis()
            && isEqual) {
          Logger2.info(getClass().getSimpleName() + " fast scan scenario " + code + " with interval " + diffTime);
          return;
        }
      }

      // Recorded on every accepted scan, even with the filter off.
      lastScanTime = System.currentTimeMillis();
      lastScanCode = code;

      handleScanResult(ReceiveContext.from(code));
    }
  }

  @Override
  public void onScanError(ScanError error) {
    Logger2.error(getClass().getSimpleName() + "onScanError - " + error);
    StateFlags.getInstance().setEnabled(true);
    StateFlags.getInstance().setActive(false);
    onScanErrorCleanup();
  }

  @Override
  public void onScanStatus(ScanStatus status) {
    Logger2.debugWithTag(getClass().getSimpleName(), "onScanStatus - " + status);
  }

  @Override
  public void onRingScanResult(ScanResult2 result) {
    Logger2.info(getClass().getSimpleName() + " onUnitechRingScanSuccess");
    // Ring-scanner results go through the same flags, filter and dispatch as other scans.
    onScanSuccess(result);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (isScanEnabled()) {
      ScannerFacade.getInstance()
          .registerScanWithOptions(this, true,true, this, this);
    }
    scanHelper = new InputPopupFactory(this);
  }

  public void onScanErrorCleanup() {

  }

  /**
   * Shows the loading state when a refresh starts and hides it when it finishes.
   */
  public RefreshListener screenStateCallback = new RefreshListener() {
    @Override
    public void onStart() {
      updateLoading(true);
    }

    @Override
    public void onFinish() {
      updateLoading(false);
    }
  };

  @Override
  public void onDestroy() {
    super.onDestroy();
    RxCallbacks.dispose(subscription);

    // Dismiss only a popup that is showing.
    if (this.popupHolder != null && this.popupHolder.isPopupShowing()) {
      this.popupHolder.dismissPopup();
    }

    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  public void setScanState(int scanType) {
    // Delegates the trigger-type switch to ScannerFacade for this activity.
    ScannerFacade.getInstance().switchTriggerType(this, scanType);
  }

  public void startScan() {
    setScanState(1);
  }

  @Override
  public boolean isOpenScanError() {
    return true;
  }
}
