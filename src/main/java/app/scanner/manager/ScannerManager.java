/*
 * Builds scanner controllers by reflection from the current ModeRegistry mode, caches them in a
 * map keyed by getKey, and forwards foreground and background events to every cached controller.
 * In modes 10, 13 and 15 the key is replaced by a fixed per-mode constant, so all callers share
 * one controller per mode and releaseScanner leaves it cached. It also holds the current
 * ScanConfig and a foreground flag, reached through a double-checked volatile singleton.
 */
package app.scanner.manager;

import app.scan.ScanConfig;
import app.scan.ScannerController;

import java.util.HashMap;
import java.util.Map;

import logcore.Logger2;

import mode.ModeRegistry;

/** 站在扫码的角度 */
public class ScannerManager {

  /**
   * Created lazily by getScanTool; before that the lifecycle and release methods return without
   * doing anything.
   */
  public HashMap<String, ScannerController> scanToolCache;

  public boolean foreground = false;

  public ScanConfig scanListener;

  public final String zebraKey = "ZEBRA_CLASS";

  public final String idataKey = "IDATA_CLASS";

  public final String cipherKey = "CIPHER_CLASS";

  public static volatile ScannerManager instance = null;

  public ScannerManager() {
  }

  public static ScannerManager getInstance() {
    if (instance == null) {
      synchronized (ScannerManager.class) {
        if (instance == null) {
          instance = new ScannerManager();
        }
      }
    }
    return instance;
  }

  /**
   * Example: mode 13 with createRingTool maps any type to idataKey plus the ring suffix, and
   * without it to idataKey alone; in other modes the caller's type is returned unchanged, even
   * when createRingTool is set.
   */
  public final String getKey(String type, boolean createRingTool) {
    int tagMode = ModeRegistry.getMode();
    boolean isSharedMode = false;
    switch (tagMode) {
      case 10:
        type = zebraKey;
        isSharedMode = true;
        break;
      case 13:
        type = idataKey;
        isSharedMode = true;
        break;
      case 15:
        type = cipherKey;
        isSharedMode = true;
        break;
      default:
        break;
    }
    if (isSharedMode && createRingTool) {
      type += "key_unitech_ring";
    }
    return type;
  }

  /**
   * Must list the same modes that getKey rewrites, since releaseScanner relies on it to keep
   * shared controllers cached.
   */
  public final boolean isSharedToolType() {
    int tagMode = ModeRegistry.getMode();
    boolean isSharedMode = false;
    switch (tagMode) {
      case 10:
      case 13:
      case 15:
        isSharedMode = true;
        break;
    }
    return isSharedMode;
  }

  public final ScannerController createScanTool(boolean createRingTool) {
    int tagMode = ModeRegistry.getMode();
    String className = "";
    // The ring flag takes precedence over the mode; modes 0 and 100 load the same class.
    if (createRingTool) {
      className = "com.dalveren.android.scanner.general.ring.UnitechRingScannerTool";
    } else {
      switch (tagMode) {
        case 0:
        case 100:
            className = "com.dalveren.android.scanner.camera.ZxingScannerTool";
            break;
        case 16:
          className = "com.dalveren.android.scanner.general.unitech.UnitechScannerTool";
          break;
        case 10:
            className = "com.dalveren.android.scanner.zebra.ZebraScannerTool";
            break;
        case 14:
          className = "com.dalveren.android.scanner.general.newland.NewlandScannerTool";
          break;
        case 12:
            className = "com.dalveren.android.scanner.general.iwrist.IwristScannerTool";
            break;
        case 11:
          className = "com.dalveren.android.scanner.general.seuic.SeuicScannerTool";
            break;
        case 13:
            className = "com.dalveren.android.scanner.general.idata.IDataScannerTool";
            break;
        case 15:
            className = "com.dalveren.android.scanner.cipher.CipherScannerTool";
            break;
        case 17:
          className = "com.dalveren.android.scanner.ubx.UbxScannerTool";
          break;
      }
    }
    Logger2.logInfo("ScannerManager", "scan tool class name " + className);
    // The class needs an accessible no-argument constructor; lookup and instantiation failures are
    // logged and give null.
    try {
      Class clz = Class.forName(className);
      return (ScannerController) clz.newInstance();
    } catch (IllegalAccessException e) {
      Logger2.logException("ScannerManager", "getScanTool() error:" + e.getMessage(), e);
    } catch (InstantiationException e) {
      Logger2.logException("ScannerManager", "getScanTool() error:" + e.getMessage(), e);
    } catch (ClassNotFoundException e) {
      Logger2.logException("ScannerManager", "getScanTool() error:" + e.getMessage(), e);
    }
    return null;
  }

  public ScannerController getScanTool(
      String type, boolean bCreate, boolean attachLifecycle, boolean createRingTool) {
    if (scanToolCache == null) {
      scanToolCache = new HashMap<>();
    }

    // In shared modes the ring tool is cached under its own key
    type = getKey(type, createRingTool);
    if (type == null) return null;

    ScannerController scanTool = scanToolCache.get(type);
    // With bCreate false this is a pure lookup and may return null; nothing is created or started.
    if (!bCreate) return scanTool;
    if (scanTool == null) {
      scanTool = createScanTool(createRingTool);
      if (scanTool == null) return null;
      Logger2.logInfo("ScannerManager", "hashmap put scannerTool:" + scanTool.toString() + "  newKey:" + type);
      scanToolCache.put(type, scanTool);
      // Only a newly created controller is moved to the foreground here; a cached one is returned
      // in whatever state it has.
      if (attachLifecycle) {
        scanTool.onForeground();
      }
    }
    Logger2.logInfo("ScannerManager", "hashmap get scannerTool:" + scanTool.toString() + "  newKey:" + type);
    return scanTool;
  }

  public void onBackground(String type) {
    Logger2.logInfo("ScannerManager", "onBackground().....");
    if (scanToolCache == null) return;
    // Every cached controller is notified, whatever key it is stored under; null entries are
    // skipped.
    for (Map.Entry<String, ScannerController> entry : scanToolCache.entrySet()) {
      ScannerController value = entry.getValue();
      if (value == null) continue;
      value.onBackground();
    }
  }

  public void onForeground(String type) {
    Logger2.logInfo("ScannerManager", "onForeground().....");
    if (scanToolCache == null) return;
    for (Map.Entry<String, ScannerController> entry : scanToolCache.entrySet()) {
      ScannerController value = entry.getValue();
      if (value == null) continue;
      value.onForeground();
    }
  }

  public void releaseScanner(String type, boolean createsRingTool) {
    Logger2.logInfo("ScannerManager", "releaseScanner().....");
    if (scanToolCache == null) return;
    type = getKey(type, createsRingTool);
    if (type == null) return;
    // Shared-mode controllers stay cached, so a later getScanTool reuses the same instance.
    if (isSharedToolType()) return;
    scanToolCache.remove(type);
  }

  public ScanConfig getScanListener() {
    return scanListener;
  }

  public void setScanListener(ScanConfig scanListener) {
    // Registering a config also marks the manager as in the foreground.
    setForeground(true);
    this.scanListener = scanListener;
  }

  public boolean isForeground() {
    return foreground;
  }

  public void setForeground(boolean foreground) {
    this.foreground = foreground;
  }
}
