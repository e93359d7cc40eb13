/*
 * Exposes a PDA scanner to a web page as the bridge module named scanForPda. In test builds, when
 * the context is a FragmentActivity, attaching a WebView registers this module with ScannerFacade
 * as the scan callback, and onDestroy unregisters it. Each successful scan is pushed to the page
 * as a pdaScanOnSuccess event, while errors and status changes are only logged. Calls from the
 * page carry no payload and do nothing.
 */
package web.pdascan;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.core.EnvironmentManager;
import app.scan.ScannerCallback;
import app.scanner.manager.ScannerFacade;

import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

import com.dalveren.navigator.Jsonable;
import com.dalveren.web.sdk.bridge.internal.BridgeMessage;

import logcore.Logger2;

import bridge.GsonProvider;
import webbridge.BaseWebModule;
import webbridge.JsonResult;

public class PdaScanWebModule extends BaseWebModule<Void, JsonResult<Jsonable>> implements ScannerCallback {
    private static final String TAG = "PdaScanWebModule";
    public PdaScanWebModule(Context context) {
        // The raw Class cast is needed because Java has no class literal for the generic type
        // JsonResult<Jsonable>.
        super(context, Void.class, (Class<JsonResult<Jsonable>>) (Class) JsonResult.class);
    }

    @Override
    public void onAttachView(WebView webView, GsonProvider webContext) {
        super.onAttachView(webView, webContext);
        Logger2.info(TAG, "onAttachView " + getContext());
        // Registering needs a FragmentActivity, so other contexts and non-test builds get no
        // scans.
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) getContext();
            if (EnvironmentManager.isTestBuild()) {
                Logger2.info(TAG, "onAttachView is Activity " + Thread.currentThread().getName());
                ScannerFacade.getInstance().registerScan(fragmentActivity, this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy " + getContext());
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) getContext();
            // Mirrors the condition in onAttachView, so only a registration made there is undone.
            if (EnvironmentManager.isTestBuild()) {
                Logger2.info(TAG, "onDestroy is Activity " + Thread.currentThread().getName());
                ScannerFacade.getInstance().unregisterScan(fragmentActivity);
            }
        }
    }

    @NonNull
    @Override
    public String getModuleName() {
        return "scanForPda";
    }

    @Override
    public void onBridgeCalled(Void aVoid) {
        // nothing
    }

    @Override
    public boolean isOpenScanError() {
        return true;
    }

    @Override
    public void onScanSuccess(ScanResult2 scanResult) {
        // A null result is sent as an empty string, so the page still gets one event for each
        // success.
        String result = scanResult == null ? "" : scanResult.getContent();
        Logger2.info(TAG, "onScanSuccess() scan result:" + result);
        getWebBridge().sendMessage(BridgeMessage.forEvent("pdaScanOnSuccess", result));
    }

    @Override
    public void onScanError(ScanError scanError) {
        Logger2.error(TAG, "onScanError() scanError:" + (scanError == null ? "" : scanError.getMessage()), scanError == null ? null: scanError.getThrowable());
    }

    @Override
    public void onScanStatus(ScanStatus scanStatus) {
        Logger2.info(TAG, "onScanStatus() scan state:" + (scanStatus == null ? "null" : scanStatus.getState()));
    }
}
