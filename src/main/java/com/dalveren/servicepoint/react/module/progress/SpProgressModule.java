/*
 * Replaces the SDK progress module's loading indicator with a LoadingDialog. initHelper returns a
 * ProgressHelper whose showLoading and hideLoading manage a single dialog stored in
 * progressDialog. The two bridge methods run on the UI thread, call that helper, and resolve the
 * promise with {"status":1} as a JSON string.
 */
package com.dalveren.servicepoint.react.module.progress;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.JsonObject;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.ui.progress.ProgressHelper;
import com.dalveren.react.sdk.bridge.modules.ui.progress.ProgressModule;
import com.dalveren.react.sdk.bridge.protocol.progress.ProgressRequest;
import com.dalveren.react.sdk.util.GsonUtil;

import app.dialog.LoadingDialog;

public class SpProgressModule extends ProgressModule {
    private final ReactApplicationContext context;
    /**
     * The module tracks at most one dialog: each show replaces it and each hide sets the field to
     * null, so it is null whenever this module shows no dialog.
     */
    private LoadingDialog progressDialog;

    public SpProgressModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public ProgressHelper initHelper(IReactHost iReactHost) {
        return new ProgressHelper(iReactHost) {
            @Override
            public void showLoading() {
                if (null != progressDialog) {
                    progressDialog.dismissIfShowing();
                }

                // The old dialog is dismissed first so repeated shows do not stack dialogs; the
                // new one is bound to whichever activity is current at the time of the call.
                progressDialog = new LoadingDialog(context.getCurrentActivity());
                progressDialog.show();
            }

            @Override
            public void hideLoading() {
                if (null != progressDialog) {
                    progressDialog.dismissIfShowing();
                    // Clearing the reference makes a second hide call do nothing instead of
                    // dismissing again.
                    progressDialog = null;
                }
            }
        };
    }


    @ReactMethod
    @Override
    public void hideLoading( int reactTag, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (getHelper() != null) {
                getHelper().hideLoading();

                JsonObject json = new JsonObject();
                json.addProperty("status", 1);
                // The reply is a JSON string, not a map, so JavaScript must parse it to read
                // status.
                promise.resolve(json.toString());
            }
        });
    }

    @ReactMethod
    @Override
    public void showLoading( int reactTag, String params, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (getHelper() != null) {
                ProgressRequest progressRequest = GsonUtil.GSON.fromJson(params, ProgressRequest.class);
                getHelper().showLoading(progressRequest);

                JsonObject json = new JsonObject();
                json.addProperty("status", 1);
                promise.resolve(json.toString());
            }
        });
    }

}
