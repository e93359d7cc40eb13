package com.dalveren.react.sdk.bridge.modules.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.dalveren.addon.common.DataResponse;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.bridge.protocol.GetRecentImageRequest;
import com.dalveren.react.sdk.bridge.protocol.GetRecentImageResponse;
import com.dalveren.react.sdk.bridge.protocol.ImagePickerData;
import com.dalveren.react.sdk.bridge.protocol.ImagePickerResult;

/**
 * The image picker of one React page: takes a photo or picks pictures, and hears the result of
 * the screen it started.
 */
public abstract class ImagePickerHelper extends ReactBaseModuleHelper {

    public abstract void pickImage(Activity activity, boolean isFromCamera, ImagePickerData option,
            PromiseResolver<ImagePickerResult> promise);

    public abstract void getRecentImage(Activity activity, GetRecentImageRequest request,
            PromiseResolver<DataResponse<GetRecentImageResponse>> promise);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
