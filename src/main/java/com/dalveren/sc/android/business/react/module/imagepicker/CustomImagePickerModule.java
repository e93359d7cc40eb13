/*
 * Adds image deletion to the SDK image picker and replaces its helper with a ReactImagePicker.
 * Each bridge method posts its work to the UI thread, checks the react tag there and parses the
 * JSON option. It then calls the helper with the current activity and a PromiseResolver wrapping
 * the caller's promise. pickImage and takePhoto share one helper method and differ only in the
 * boolean they pass.
 */
package com.dalveren.sc.android.business.react.module.imagepicker;

import app.imagepicker.ReactImagePicker;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.ui.imagepicker.ImagePickerHelper;
import com.dalveren.react.sdk.bridge.modules.ui.imagepicker.ImagePickerModule;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageDelOption;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImagePickerOption;

public class CustomImagePickerModule extends ImagePickerModule {

    @Override
    public ImagePickerHelper initHelper(IReactHost host) {
        // getHelper returns the object created here, which is why deleteImage can cast it to
        // ReactImagePicker.
        return new ReactImagePicker();
    }

    public CustomImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * convert the delete option(string) into option(ImageDelOption), then pass it to the helper's delete method
     */
    @ReactMethod
    public void deleteImage(final int reactTag, final String optionJson, final Promise promise) {
        // The tag check and the JSON parsing run inside the runnable, on the UI thread, not on the
        // bridge thread that made the call.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMatchingReactTag(reactTag)) {
                    ImageDelOption option = GsonUtil.GSON.fromJson(optionJson, ImageDelOption.class);
                    ImagePickerHelper helper = getHelper();
                    // Only ReactImagePicker has deleteImages. If the helper is of any other type,
                    // the call does nothing and the promise is never touched.
                    if (helper instanceof ReactImagePicker) {
                        ((ReactImagePicker) helper).deleteImages(getCurrentActivity(), option, new PromiseResolver(promise));
                    }
                }
            }
        });
    }

    /**
     * convert the pick option(string) into option(ImagePickerOption), then pass it to ImagePickerHelper.pickImage method
     */
    @Override
    @ReactMethod
    public void pickImage(final int reactTag, final String optionJson, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMatchingReactTag(reactTag)) {
                    ImagePickerOption option = GsonUtil.GSON.fromJson(optionJson, ImagePickerOption.class);
                    // This passes false as the second argument, while takePhoto passes true;
                    // otherwise the two calls are the same.
                    getHelper().pickImage(getCurrentActivity(), false, option, new PromiseResolver(promise));
                }
            }
        });

    }

    /**
     * convert the pick option(string) into option(ImagePickerOption), then pass it to ImagePickerHelper.pickImage method
     */
    @Override
    @ReactMethod
    public void takePhoto(final int reactTag, final String optionJson, final Promise promise) {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isMatchingReactTag(reactTag)) {
                    ImagePickerOption option = GsonUtil.GSON.fromJson(optionJson, ImagePickerOption.class);
                    // This shares the same helper path as pickImage, with true in place of false.
                    getHelper().pickImage(getCurrentActivity(), true, option, new PromiseResolver(promise));
                }
            }
        });
    }
}
