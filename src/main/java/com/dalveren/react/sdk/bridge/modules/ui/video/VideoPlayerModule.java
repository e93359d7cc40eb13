/*
 * Exposes to JavaScript a call that opens a YouTube video by parsing a JSON request on the UI
 * thread and passing it, with the current activity and the wrapped promise, to the module's
 * helper.
 */
package com.dalveren.react.sdk.bridge.modules.ui.video;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseLifecycleModule;
import com.dalveren.react.sdk.bridge.protocol.OpenYouTubeVideoRequest;
import com.dalveren.react.sdk.util.GsonUtil;

import app.logging.ErrorLogger;

@ReactModule(name = VideoPlayerModule.NAME)
public abstract class VideoPlayerModule extends
    ReactBaseLifecycleModule<VideoPlayerModuleHelper> {

  /**
   * Registered module name, also used as the tag when logging errors.
   */
  public static final String NAME = "GAVideoPlayer";

  public VideoPlayerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void openYoutubeVideo(final int reactTag, final String params, final Promise promise) {
    // The tag check, parsing and helper call all run on the UI thread rather than the calling
    // thread.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (isMatchingReactTag(reactTag)) {
          try {
            OpenYouTubeVideoRequest req = GsonUtil.GSON
                .fromJson(params, OpenYouTubeVideoRequest.class);
            getHelper().openYoutubeVideo(getCurrentActivity(), req, new PromiseResolver<>(promise));
          } catch (Exception e) {
            ErrorLogger.logError(NAME, e);
            promise.reject(e);
          }
        }
      }
    });

  }

}
