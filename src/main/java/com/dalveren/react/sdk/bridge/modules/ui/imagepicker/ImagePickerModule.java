/*
 * Routes JS image calls from the calling page to the per-page ImagePickerHelper. pickImage and
 * takePhoto differ only in the camera flag. Both move to the UI thread, check that the root view
 * tag names the current page, parse the option JSON and hand a resolver to the helper. Activity
 * results reach the helper of whichever page is current when they arrive. Subclasses supply
 * initHelper.
 */
package com.dalveren.react.sdk.bridge.modules.ui.imagepicker;

import android.content.Intent;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule;
import com.dalveren.react.sdk.bridge.protocol.ImagePickerData;
import com.dalveren.react.sdk.util.GsonUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

/**
 * The React image picker module (GAImagePicker): pickImage picks from the album, takePhoto takes
 * a photo; the current page's helper does the work and gets the picking screen's result.
 */
public abstract class ImagePickerModule extends ReactBaseActivityResultModule<ImagePickerHelper> {
    public static final String NAME = "GAImagePicker";

    public ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void pickImage(final int reactTag, final String optionJson, final Promise promise) {
        pick(reactTag, optionJson, promise, false);
    }

    @ReactMethod
    public void takePhoto(final int reactTag, final String optionJson, final Promise promise) {
        pick(reactTag, optionJson, promise, true);
    }

    private void pick(final int reactTag, final String optionJson, final Promise promise, final boolean fromCamera) {
        UiThreadUtil.runOnUiThread(() -> {
            // When the tag names another page, nothing is called and the promise is never
            // resolved.
            if (isMatchingReactTag(reactTag)) {
                ImagePickerData option = GsonUtil.GSON.fromJson(optionJson, ImagePickerData.class);
                // The promise is wrapped so the helper can resolve an ImagePickerResult that
                // reaches JS as JSON text.
                getHelper().pickImage(getCurrentActivity(), fromCamera, option, new PromiseResolver<>(promise));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This is null when no React page is current, and the result is then dropped.
        ImagePickerHelper helper = getHelper();
        if (helper != null) {
            helper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }
}
