/*
 * Exposes a file picker to JavaScript under the name GAFilePicker and delegates the work to a
 * FilePickerModule helper. pickFile parses the JSON request, checks it and the current activity,
 * then starts the picker on the UI thread. The helper handles the result later through
 * onActivityResult, so the promise is settled there rather than in pickFile. Failures are reported
 * by resolving the promise with an error DataResponse, not by rejecting it.
 */
package com.dalveren.sc.android.business.react.module.filepicker;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule;

import app.filepicker.FilePickerModule;
import app.filepicker.request.FilePickerRequest;

import app.json.GsonUtils2;

@ReactModule(name = CustomRNFilePickerModule.NAME)
public class CustomRNFilePickerModule extends ReactBaseActivityResultModule<FilePickerModule> {

    /**
     * JavaScript code looks up the module by this name, so changing it breaks existing callers.
     */
    public static final String NAME = "GAFilePicker";

    @ReactMethod
    public void pickFile(int reactTag, String requestJson, final Promise promise) {
        // A call whose tag does not match is dropped before any parsing is done.
        if (!isMatchingReactTag(reactTag)) {
            return;
        }
        final PromiseResolver promiseResolver = new PromiseResolver(promise);
        try {
            final FilePickerRequest request = GsonUtils2.fromJson(requestJson, FilePickerRequest.class);
            // A request that parses to null, or one that has no file types, is answered with an
            // error instead of opening the picker.
            if (request == null || !request.hasFileTypes()) {
                promiseResolver.resolve(DataResponse.error("Invalid request data"));
                return;
            }

            // The activity is checked here on the bridge thread, but the runnable reads it again
            // on the UI thread, so the value passed to the helper comes from that second read.
            if (getCurrentActivity() == null) {
                promiseResolver.resolve(DataResponse.error());
                return;
            }
            // The picker is started from the UI thread, and the same resolver is passed on so the
            // helper can settle the promise once a result arrives.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getHelper().startFilePicker(getCurrentActivity(), request, promiseResolver);
                }
            });
        } catch (Exception e) {
            // Parse errors, and any other exception thrown before the runnable is posted, become
            // an error response carrying the exception's message.
            promiseResolver.resolve(DataResponse.error(e.getMessage()));
        }
    }

    @Override
    public FilePickerModule initHelper(IReactHost host) {
        return new FilePickerModule();
    }

    public CustomRNFilePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return CustomRNFilePickerModule.NAME;
    }

    /**
     * Every activity result is forwarded to the helper, which checks for itself whether the
     * request code belongs to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getHelper().onActivityResult(getCurrentActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

}
