/*
 * Wraps a headless scan fragment that is attached to a FragmentActivity under the tag
 * "scanner_fragment", reached through one shared instance. init stores the Application and runs
 * scanner startup. The register methods add the fragment at most once per activity. Later calls
 * find the fragment by that tag to switch trigger type or reapply configuration, and
 * unregisterScan removes it.
 */
package app.scanner.manager;

import app.scan.AppContextHolder;
import app.scan.RingScannerCallback;
import app.scan.ScanConfig;
import app.scan.ScannerCallback;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dalveren.android.scanner.adapter.ScanFragment;

import logcore.Logger2;

import mode.ModeRegistry;

import startup.ScannerStartup;

public class ScannerFacade {
  public ScannerFacade() {

  }

  /**
   * Returns the instance created when SingletonHolder is first loaded, although the public
   * constructor still lets callers make other instances.
   */
  public static ScannerFacade getInstance() {
    return SingletonHolder.instance;
  }

  public static class SingletonHolder {
    public static ScannerFacade instance = new ScannerFacade();
  }

  public void init(Application app) {
    // The Application is stored in AppContextHolder before ScannerStartup.initialize runs, so
    // startup runs only after the holder is set.
    AppContextHolder.getInstance().setApplication(app);
    ScannerStartup.initialize(app);
  }

  public void registerScan(FragmentActivity activity, ScannerCallback callback) {
    if (activity == null) {
      Logger2.logError("Scanner", "registerScan() error:activity is null");
      return;
    }
    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
    Fragment f = supportFragmentManager.findFragmentByTag("scanner_fragment");
    // If a ScanFragment is already attached, this returns without touching it, so a second
    // registration keeps the first callback and ignores the new one.
    if (f instanceof ScanFragment) {
      return;
    }
    ScanFragment scanFragment = new ScanFragment();
    scanFragment.setScanResultListener(callback);
    // commitNowAllowingStateLoss adds the fragment synchronously, so a findFragmentByTag right
    // after this returns it, and it commits even after the activity state has been saved.
    supportFragmentManager
        .beginTransaction()
        .add(scanFragment, "scanner_fragment")
        .commitNowAllowingStateLoss();
  }

  public void registerScanWithOptions(
      FragmentActivity activity,
      boolean scannerEnabled,
      boolean attachLifecycle,
      ScannerCallback callback,
      RingScannerCallback ringCallback) {
    if (activity == null) {
      Logger2.logError("Scanner", "registerScan() error:activity is null");
      return;
    }
    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
    Fragment f = supportFragmentManager.findFragmentByTag("scanner_fragment");
    if (f instanceof ScanFragment) {
      return;
    }
    ScanFragment scanFragment = new ScanFragment();

    scanFragment.setScannerEnabled(scannerEnabled);
    // The lifecycle is attached only when requested and the mode is not 16
    int tagMode = ModeRegistry.getMode();
    boolean isUnitechMode = tagMode == 16;
    boolean shouldAttachLifecycle = attachLifecycle && !isUnitechMode;
    scanFragment.setAttachLifecycle(shouldAttachLifecycle);

    // When scannerEnabled is false, no result listener is set, so the callback argument is
    // ignored.
    if (scannerEnabled) {
      scanFragment.setScanResultListener(callback);
    }
    // For example, attachLifecycle true while the mode is 16 gives shouldAttachLifecycle false, so
    // ringCallback is never passed to the fragment.
    if (shouldAttachLifecycle) {
      scanFragment.setSecondaryCallback(ringCallback);
    }
    supportFragmentManager
        .beginTransaction()
        .add(scanFragment, "scanner_fragment")
        .commitNowAllowingStateLoss();
  }

  public void switchTriggerType(FragmentActivity activity, int type) {
    Fragment f = activity.getSupportFragmentManager().findFragmentByTag("scanner_fragment");
    if (f instanceof ScanFragment) {
      ((ScanFragment) f).switchScanMode(type);
    } else {
      Logger2.logError("Scanner", "switchTriggerType() error:fragment is not instance of ScanFragment");
    }
  }

  public void unregisterScan(FragmentActivity activity) {
    if (activity == null) {
      Logger2.logError("Scanner", "unregisterScan() error:activity is null");
      return;
    }
    FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
    Fragment scanFragment = supportFragmentManager.findFragmentByTag("scanner_fragment");
    if (scanFragment instanceof ScanFragment) {
      // commitAllowingStateLoss only schedules the removal, so a registerScan made immediately
      // afterwards can still find the old fragment and return early.
      supportFragmentManager
              .beginTransaction()
              .remove(scanFragment)
              .commitAllowingStateLoss();
    }
  }

  public void setScanListener(FragmentActivity activity, ScanConfig scanListener) {
    // The listener is stored in ScannerManager before the null check, so it is kept even when no
    // activity is given. applyScanConfig takes no argument and only runs when the fragment is
    // present.
    ScannerManager.getInstance().setScanListener(scanListener);
    if (activity == null) {
      return;
    }
    Fragment f = activity.getSupportFragmentManager().findFragmentByTag("scanner_fragment");
    if (f instanceof ScanFragment) {
      ((ScanFragment) f).applyScanConfig();
    } else {
      Logger2.logError("Scanner", "switchTriggerType() error:fragment is not instance of ScanFragment");
    }
  }
}
