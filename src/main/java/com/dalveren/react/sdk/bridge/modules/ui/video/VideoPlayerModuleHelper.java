package com.dalveren.react.sdk.bridge.modules.ui.video;

import android.app.Activity;

import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.bridge.protocol.OpenYouTubeVideoRequest;

/**
 * The per-page worker of VideoPlayerModule (GAVideoPlayer): the app's concrete helper plays the
 * requested YouTube video from the current activity and answers the promise.
 */
public abstract class VideoPlayerModuleHelper extends ReactBaseModuleHelper {

  public abstract void openYoutubeVideo(Activity activity, OpenYouTubeVideoRequest request,
      PromiseResolver<Object> promise);
}
