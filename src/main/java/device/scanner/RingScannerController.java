/*
 * Wraps a ScannerController obtained from ScannerManager and forwards lifecycle calls to it,
 * logging each call under one tag. create must run first. If the manager returns null, pause,
 * resume and destroy do nothing. resume installs the callback before resuming, and destroy
 * releases the scanner under the same key it was requested with.
 */
package device.scanner;

import app.scan.RingScannerCallback;
import app.scan.ScannerController;

import android.content.Context;

import logcore.Logger2;

import app.scanner.manager.ScannerManager;

/**
 *  戒指扫描
 */
public class RingScannerController {

  public ScannerController scanner;

  public RingScannerController() {
  }

  public void create(Context context) {

    // The key begins with this object's toString, so each instance gets its own key, and destroy
    // must rebuild the same string to release it.
    scanner = ScannerManager.getInstance().getScanTool(this + "key_unitech_ring", true, true, true);
    if (scanner != null) {
      Logger2.log("RingScannerTools", this.getClass().getSimpleName() + " onCreate");
      scanner.onCreate(context);
    }
  }

  public void pause() {
    if (scanner != null) {
      Logger2.log("RingScannerTools", this.getClass().getSimpleName() + " onPause");
      scanner.onPause();
    }
  }

  public void resume(RingScannerCallback ringScannerCallback) {
    if (scanner != null) {
      Logger2.log("RingScannerTools", this.getClass().getSimpleName() + " onResume");
      scanner.setRingScannerCallback(ringScannerCallback);
      scanner.onResume();
    }
  }

  public void destroy() {
    if (scanner != null) {
      Logger2.log("RingScannerTools", this.getClass().getSimpleName() + " onDestroy");
      scanner.onDestroy();
      ScannerManager.getInstance().releaseScanner(this + "key_unitech_ring", true);
    }
  }
}
