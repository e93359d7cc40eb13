/*
 * Bridges a hardware or camera barcode scanner to React Native JavaScript. JS calls initScan to
 * register this module as the ScannerCallback with ScannerFacade, switchScan to choose once,
 * continuous or stopped triggering, and setScanConfig to set success sound and vibration. Results
 * come back through onScanSuccess and are emitted as a device event named by mEventName. Each
 * page's config is kept in a static map keyed by page name, so the host lifecycle callbacks can
 * reapply it on resume, send a pause-time config on pause and drop it on destroy. The React
 * methods other than setEventName hop to the UI thread and ignore calls whose reactTag does not
 * match.
 */
package com.dalveren.sc.android.business.react.module.scan;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.offline.config.ConfigHolder;
import app.offline.config.CrashReporter;
import app.offline.config.MediaFiles;
import app.scan.ScanConfig;
import app.scan.ScannerCallback;
import app.scanner.manager.ScannerFacade;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dalveren.react.sdk.activity.ProxyActivity;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.android.business.react.module.BaseReactModule;
import com.dalveren.sc.android.business.react.module.scan.bean.ScanConfigParams;
import com.dalveren.sc.android.business.react.ui.SpReactActivity;

import logcore.Logger2;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = ScanModule.NAME)
@SuppressWarnings({"unused"})
public class ScanModule extends BaseReactModule implements ScannerCallback, LifecycleEventListener {

    public static final String NAME = "SCSPScanModule";
    private static final String TAG = "ScanModule";
    // Name of the device event that onScanSuccess emits. It starts as "ScanResult" and
    // setEventName replaces it, so JS listeners must subscribe to whichever name was set last.
    private String mEventName = "ScanResult";

    // 是否主持pad设备
    public static final boolean IS_PDA = MediaFiles.isPdaDevice();

    // 扫描类型：手机摄像头扫描（旧）
    public static final int SCAN_BY_CAMERA_OLD = 0;
    // 扫描类型：手机摄像头扫描（新）
    public static final int SCAN_BY_CAMERA = 1;
    // 扫描类型：手机摄像头扫描（CameraX）
    public static final int SCAN_BY_CAMERA_X = 1;
    // 扫描类型：手机摄像头扫描
    public static final String KEY_SCAN_BY_PHONE = "SCAN_BY_CAMERA";
    // 扫描类型：PDA摄像头扫描
    public static final int SCAN_BY_CAMERA_PDA = 2;
    // 扫描类型：PDA摄像头扫描
    public static final String KEY_SCAN_BY_CAMERA_PDA = "SCAN_BY_CAMERA_PDA";
    // 扫描类型：单次扫描
    public static final int SCAN_TYPE_ONCE = 1;
    // 扫描类型：单次扫描
    public static final String KEY_SCAN_TYPE_ONCE = "SCAN_TYPE_ONCE";
    // 扫描类型：连续扫描
    public static final int SCAN_TYPE_CONTINUE = 2;
    // 扫描类型：连续扫描
    public static final String KEY_SCAN_TYPE_CONTINUE = "SCAN_TYPE_CONTINUE";
    // 扫描类型：关闭扫描功能
    public static final int SCAN_TYPE_STOP = -1;
    // 扫描类型：关闭扫描功能
    public static final String KEY_SCAN_TYPE_STOP = "SCAN_TYPE_STOP";

    // 打开扫描配置
    public static final String KEY_SCAN_CONFIG_ON = "SCAN_CONFIG_ON";
    // 关闭扫描配置
    public static final String KEY_SCAN_CONFIG_OFF = "SCAN_CONFIG_OFF";

    // Registers for host resume, pause and destroy so the per-page scan config follows the
    // activity lifecycle. A null context skips registration, and those three callbacks then never
    // fire.
    public ScanModule(ReactApplicationContext reactContext) {
        super(reactContext);
        if (reactContext != null) {
            reactContext.addLifecycleEventListener(this);
        }
    }

    /*
     ******************************************
     * 记录每个页面对应的扫码配置参数
     ******************************************
     */
    private static HashMap<String, ScanConfigParams> sScanConfigParamsHashMap = new HashMap<>();

    // ------------------------------- public

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    // Exposes the scan codes to JS as constants. The phone key carries SCAN_BY_CAMERA, so JS sees
    // SCAN_BY_CAMERA = 1, SCAN_BY_CAMERA_PDA = 2 and SCAN_TYPE_STOP = -1. The ON and OFF values
    // come from ScanConfigParams.
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(KEY_SCAN_BY_PHONE, SCAN_BY_CAMERA);
        constants.put(KEY_SCAN_BY_CAMERA_PDA, SCAN_BY_CAMERA_PDA);
        constants.put(KEY_SCAN_TYPE_ONCE, SCAN_TYPE_ONCE);
        constants.put(KEY_SCAN_TYPE_CONTINUE, SCAN_TYPE_CONTINUE);
        constants.put(KEY_SCAN_TYPE_STOP, SCAN_TYPE_STOP);
        constants.put(KEY_SCAN_CONFIG_ON, ScanConfigParams.SCAN_CONFIG_ON);
        constants.put(KEY_SCAN_CONFIG_OFF, ScanConfigParams.SCAN_CONFIG_OFF);

        return constants;
    }

    /**
     * 初始化扫描
     */
    public void initScanInner() {
        Logger2.log(TAG, "initScanInner()...");
        // Bails out and reports when no activity is current, because the facade registration needs
        // one; ScannerFacade is not called in that case.
        FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (activity == null) {
            ReactLog.e(null, "initScanInner() currentActivity is null,stop scan init process......", (Throwable) null);
            CrashReporter.reportRnBizException(
                    new IllegalArgumentException("initScanInner() currentActivity is null......"));
            return;
        }

        // This is the only place the module hands itself to ScannerFacade as the callback, which
        // is how onScanSuccess, onScanError and onScanStatus are reached.
        ScannerFacade.getInstance().registerScan((FragmentActivity) getCurrentActivity(), this);
    }

    @Override
    public void onHostDestroy() {
        Logger2.log(TAG, "onHostDestroy()...");
        // Sets the page's map entry to null rather than removing it, so a later
        // getCurrentPageScanConfig for the same page name returns null.
        clearCurrentPageScanConfig();
    }

    @Override
    public void onHostPause() {
        Logger2.log(TAG, "onHostPause()...");
        // Without a saved config for the page, nothing is sent and the scanner is left as it is.
        ScanConfigParams currentPageScanConfig = getCurrentPageScanConfig();
        if (currentPageScanConfig == null) {
            return;
        }

        // Builds a fresh config where only the settings the page had defined are switched ON. For
        // example, a page that set sound OFF and left vibration undefined pauses with sound ON,
        // while vibration is not set on the new object.
        ScanConfigParams pauseScanConfigParams = new ScanConfigParams();
        if (currentPageScanConfig.getSuccessScanSound() != ScanConfigParams.SCAN_CONFIG_UNDEFINED) {
            pauseScanConfigParams.setSuccessScanSound(ScanConfigParams.SCAN_CONFIG_ON);
        }

        if (currentPageScanConfig.getSuccessScanVibration() != ScanConfigParams.SCAN_CONFIG_UNDEFINED) {
            pauseScanConfigParams.setSuccessScanVibration(ScanConfigParams.SCAN_CONFIG_ON);
        }
        updateScannerConfig(pauseScanConfigParams);
    }

    @Override
    public void onHostResume() {
        Logger2.log(TAG, "onHostResume()...");
        // Reapplies the page's saved config when the host comes back. A page with no config passes
        // null, which updateScannerConfig logs and ignores.
        updateScannerConfig(getCurrentPageScanConfig());
    }


    // ------------------------- event

    @Override
    public void onScanError(ScanError scanError) {
        Logger2.log("PDA_SCAN_ERROR", "Scan Error");
        // A null error is logged with an empty message and no throwable. Errors are only logged
        // here and not forwarded to JS.
        String errMsg = scanError == null ? "" : scanError.getMessage();
        ReactLog.e(TAG, "onScanError() scanError:" + errMsg, scanError == null ? null : scanError.getThrowable());
    }

    @Override
    public void onScanStatus(ScanStatus scanStatus) {
        ReactLog.i(TAG, "onScanStatus() scan state:" + (scanStatus == null ? "null" : scanStatus.getState()));
    }

    @Override
    public void onScanSuccess(ScanResult2 result) {
        // A null result, or null or empty content, is sent as an empty string, so JS always
        // receives a string payload.
        String content = result == null ? null : result.getContent();

        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        ReactLog.i(TAG, "onScanSuccess() scan result:" + content);
        Logger2.log("PDA_SCAN_RESULT", "" + content);

        // Emits on the JS device event emitter under mEventName. The field is read at emit time,
        // so a setEventName call takes effect from the next scan.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(mEventName, content);
    }

    // ----------------------------- private

    /**
     * 清空当前页面的扫码配置参数
     */
    private void clearCurrentPageScanConfig() {
        // Skips the write when the page has no config or the activity is not a ProxyActivity. This
        // keeps null entries from being added for pages that never configured scanning.
        ScanConfigParams currentPageScanConfig = getCurrentPageScanConfig();
        if (currentPageScanConfig == null) {
            return;
        }
        saveCurrentPageScanConfig(null);
    }

    /**
     * 获取当前页面对应的扫码配置参数
     */
    private ScanConfigParams getCurrentPageScanConfig() {
        // A null activity also fails the instanceof check, so this returns null when no activity
        // is current or when it is not a ProxyActivity.
        FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (!(activity instanceof ProxyActivity)) {
            return null;
        }
        // The wrapped plugin activity is cast to SpReactActivity, and its page name is the map
        // key; two pages with the same name share one entry.
        SpReactActivity spReactActivity = (SpReactActivity) ((ProxyActivity) activity).getPluginActivity();
        return sScanConfigParamsHashMap.get(spReactActivity.getPageName());
    }

    /**
     * 保存当前页面对应的扫码配置参数
     *
     * @param configParams 要存储的参数
     */
    private void saveCurrentPageScanConfig(ScanConfigParams configParams) {
        FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (!(activity instanceof ProxyActivity)) {
            return;
        }
        SpReactActivity spReactActivity = (SpReactActivity) ((ProxyActivity) activity).getPluginActivity();
        // Overwrites any existing entry for the page name; passing null is how
        // clearCurrentPageScanConfig empties it. When the activity is not a ProxyActivity nothing
        // is stored, so resume cannot reapply the config.
        sScanConfigParamsHashMap.put(spReactActivity.getPageName(), configParams);
    }

    /**
     * 更新扫码配置
     *
     * @param scanConfigParams 参数
     */
    private void updateScannerConfig(ScanConfigParams scanConfigParams) {
        // Logs before the null check, so a null config is logged as the JSON text null and then
        // ignored.
        Logger2.log(TAG, "updateScannerConfig() scanConfigParams:" + GsonUtil.GSON.toJson(scanConfigParams));
        if (scanConfigParams == null) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) getCurrentActivity();
        if (activity == null) {
            ReactLog.e(null, "updateScannerConfig() currentActivity is null", (Throwable) null);
            CrashReporter.reportRnBizException(
                    new IllegalArgumentException("setScanConfig() currentActivity is null......"));
            return;
        }
        // Each setting is tri-state. ON maps to true and OFF to false, while any other value, such
        // as SCAN_CONFIG_UNDEFINED, leaves the setter uncalled, so the built ScanConfig keeps the
        // builder's own value for it.
        ScanConfig.Builder builder = new ScanConfig.Builder();
        // The sound setting drives setYaw.
        if (scanConfigParams.getSuccessScanSound() == ScanConfigParams.SCAN_CONFIG_ON) {
            // 开启提示音
            builder.setYaw(true);
        } else if (scanConfigParams.getSuccessScanSound() == ScanConfigParams.SCAN_CONFIG_OFF) {
            // 关闭提示音
            builder.setYaw(false);
        }

        // The vibration setting drives setRoll, following the same ON, OFF or other rule.
        if (scanConfigParams.getSuccessScanVibration() == ScanConfigParams.SCAN_CONFIG_ON) {
            // 开启震动
            builder.setRoll(true);
        } else if (scanConfigParams.getSuccessScanVibration() == ScanConfigParams.SCAN_CONFIG_OFF) {
            // 关闭震动
            builder.setRoll(false);
        }
        // Applies the built config to the scanner for the current activity.
        ScannerFacade.getInstance().setScanListener(activity, builder.build());
    }

    // ------------------------------------- scan error prompt

    /**
     * 判断是否开启扫描异常错误的提示，方便业务自定义
     *
     * @return true打开错误提示，false关闭提示
     */
    @Override
    public boolean isOpenScanError() {
        // Returns true unconditionally, so this module always reports that scan error prompts are
        // wanted.
        return true;
    }

    // -------------------------------------- react

    /**
     * 设置事件名称，用于扫码事件回调
     *
     * @param reactTag  ReactNative标签
     * @param eventName 事件名称
     */
    @ReactMethod
    public void setEventName(int reactTag, String eventName) {
        // Unlike the other React methods, this runs on the calling thread and does not check
        // reactTag. The new name decides which event onScanSuccess emits from then on.
        mEventName = eventName;
    }

    /**
     * 获取支持的扫描类型
     */
    @ReactMethod
    public void getSupportScanType(int reactTag, Callback callback) {
        // Runs on the UI thread. When isMatchingReactTag rejects the tag the callback is never
        // invoked, so JS cannot count on it firing.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isMatchingReactTag(reactTag)) {
                    return;
                }
                // IS_PDA is computed once at class load, so the answer is fixed for the process: 2
                // on a PDA device and 1 otherwise.
                if (IS_PDA) {
                    callback.invoke(SCAN_BY_CAMERA_PDA);
                } else {
                    callback.invoke(SCAN_BY_CAMERA);
                }
            }
        });
    }

    /**
     * 获取使用的相机类型
     *
     * @param callback 回调
     */
    @ReactMethod
    public void getUseCameraType(int reactTag, Callback callback) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isMatchingReactTag(reactTag)) {
                    return;
                }
                // The remote config flag isAutoUpdate selects the camera: true answers
                // SCAN_BY_CAMERA (1) and false answers SCAN_BY_CAMERA_OLD (0).
                if (ConfigHolder.INSTANCE.getFirebaseConfig().isAutoUpdate()) {
                    callback.invoke(SCAN_BY_CAMERA);
                } else {
                    callback.invoke(SCAN_BY_CAMERA_OLD);
                }
            }
        });
    }

    /**
     * 初始化扫描功能
     */
    @ReactMethod
    public void initScan(int reactTag) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isMatchingReactTag(reactTag)) {
                    return;
                }
                // Registration happens on the UI thread, after the tag check, through
                // initScanInner.
                initScanInner();
            }
        });
    }

    /**
     * 动态设置扫描配置参数
     *
     * @param configParamsJsonStr 扫码配置
     */
    @ReactMethod
    public void setScanConfig(int reactTag, String configParamsJsonStr) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isMatchingReactTag(reactTag)) {
                    return;
                }
                Logger2.log(TAG, "setScanConfig()...");

                // Gson returns null for a null or empty string, which ends the call without saving
                // or applying anything.
                ScanConfigParams scanConfigParams = GsonUtil.GSON.fromJson(configParamsJsonStr, ScanConfigParams.class);
                if (scanConfigParams == null) {
                    return;
                }

                // 保存当前页面的扫码配置参数，方便页面重新resume之后继续设置回去
                saveCurrentPageScanConfig(scanConfigParams);
                // The config is also applied right away; the saved copy is what onHostResume
                // reapplies later.
                updateScannerConfig(scanConfigParams);
            }
        });
    }

    /**
     * 开启扫描开关
     */
    @ReactMethod
    public void switchScan(int reactTag, int scanType) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isMatchingReactTag(reactTag)) {
                    return;
                }
                // Switching needs a current activity. Without one the call reports the problem and
                // leaves the trigger type unchanged.
                FragmentActivity activity = (FragmentActivity) getCurrentActivity();
                if (activity == null) {
                    ReactLog.e(null, "switchScan() currentActivity is null,stop scan process......", (Throwable) null);
                    CrashReporter.reportRnBizException(
                            new IllegalArgumentException("switchScan() currentActivity is null......"));
                    return;
                }
                // Any value other than ONCE or CONTINUE stops scanning; for example, 0 or 5 is
                // treated as SCAN_TYPE_STOP.
                if (scanType == SCAN_TYPE_ONCE) {
                    // The module constant goes straight to ScannerFacade, so the facade and JS
                    // share the values 1, 2 and -1.
                    Logger2.log("PDA_SCAN_TRIGGER", "Trigger Scan:SCAN_TYPE_ONCE");
                    ScannerFacade.getInstance().switchTriggerType(activity, SCAN_TYPE_ONCE);
                } else if (scanType == SCAN_TYPE_CONTINUE) {
                    Logger2.log("PDA_SCAN_TRIGGER", "Trigger Scan:SCAN_TYPE_CONTINUE");
                    ScannerFacade.getInstance().switchTriggerType(activity, SCAN_TYPE_CONTINUE);
                } else {
                    Logger2.log("PDA_SCAN_TRIGGER", "Trigger Scan:SCAN_TYPE_STOP");
                    ScannerFacade.getInstance().switchTriggerType(activity, SCAN_TYPE_STOP);
                }
            }
        });
    }
}
