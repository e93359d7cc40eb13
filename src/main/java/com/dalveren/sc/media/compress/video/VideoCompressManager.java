/*
 * Compresses a video by reading its width, height and rotation with MediaMetadataRetriever,
 * shrinking the size so the displayed width fits maxSize, and passing it with frameRate and
 * bitrate to an FFmpeg-backed Compressor. Callers set the paths and listener through chained
 * setters, then call startCompress. Setup errors go to the listener, which is also handed to the
 * compressor. On ON_DESTROY the running task is cancelled and the context is released.
 */
package com.dalveren.sc.media.compress.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import video.compress.CompressListener;
import video.compress.Compressor;
import video.compress.FfmpegVideoCompressor;
import media.CompressFileUtils;

public final class VideoCompressManager implements LifecycleObserver {
  public Context context;
  public CompressListener listener;
  public String inputFilePath;
  public String outputFilePath;
  public Compressor task;

  /**
   * maxSize caps the width in display orientation; frameRate and bitrate go to the compressor
   * unchanged.
   */
  public int maxSize = 540;
  public int frameRate = 25;
  public int bitrate = 1000;

  public VideoCompressManager(Context context) {
    this.context = context;
  }

  @NonNull
  public final VideoSize probeVideoSize(String inputFilePath, int maxSize) {
    // Stays null if any metadata read or parse throws, so the method returns 0x0 instead of
    // failing.
    VideoSize videoSize = null;
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    try {
      mediaMetadataRetriever.setDataSource(inputFilePath);
      int videoWidth =
          Integer.parseInt(
              mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
      int videoHeight =
          Integer.parseInt(
              mediaMetadataRetriever.extractMetadata(
                  MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
      int rotateDegrees =
          Integer.parseInt(
              mediaMetadataRetriever.extractMetadata(
                  MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

      // Scale in display orientation, then swap back for rotated videos
      if (rotateDegrees == 90 || rotateDegrees == 270) {
        int temp = videoWidth;
        videoWidth = videoHeight;
        videoHeight = temp;
      }

      if (videoWidth > 0 && videoHeight > 0) {
        if (videoWidth > maxSize) {
          // Integer division keeps the aspect ratio and truncates: 1920x1080 with maxSize 540
          // gives 540x303, since 1080*540/1920 = 303.75.
          videoHeight = videoHeight * maxSize / videoWidth;
          videoWidth = maxSize;
        }
      } else {
        videoWidth = 0;
        videoHeight = 0;
      }

      // Swapping back returns the size in the stored frame's orientation: a 1920x1080 frame
      // rotated 90 displays as 1080x1920, scales to 540x960, and is returned as 960x540.
      if (rotateDegrees == 90 || rotateDegrees == 270) {
        int temp = videoWidth;
        videoWidth = videoHeight;
        videoHeight = temp;
      }
      videoSize = new VideoSize(videoWidth, videoHeight);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        mediaMetadataRetriever.release();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (videoSize == null) {
      videoSize = new VideoSize(0, 0);
    }

    return videoSize;
  }

  public void startCompress() {
    if (TextUtils.isEmpty(inputFilePath)) {
      if (listener != null)
        listener.onError(new RuntimeException("Video compress failed, inputFilePath is empty"));
      return;
    }

    if (TextUtils.isEmpty(outputFilePath)) {
      // A default mp4 path is derived from the input and kept in the field, so later calls reuse
      // it.
      outputFilePath = CompressFileUtils.buildMp4Path(context, inputFilePath);
      if (TextUtils.isEmpty(outputFilePath)) {
        if (listener != null)
          listener.onError(
              new RuntimeException("Video compress failed, default outputFilePath create failed"));
        return;
      }
    }

    // A failed probe still reaches the compressor as 0x0.
    VideoSize videoSize = probeVideoSize(inputFilePath, maxSize);
    // Each call replaces task, so onDestroy cancels only the latest compressor.
    task = new FfmpegVideoCompressor();
    task
        .compress(
            inputFilePath,
            outputFilePath,
            videoSize.width,
            videoSize.height,
            frameRate,
            bitrate,
            listener);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    if (task != null) task.cancel();
    context = null;
    task = null;
  }

  /**
   * Each setter returns this so configuration can be chained before startCompress.
   */
  public VideoCompressManager setListener(@Nullable CompressListener listener) {
    this.listener = listener;
    return this;
  }

  public VideoCompressManager setInputFilePath(@NonNull String inputFilePath) {
    this.inputFilePath = inputFilePath;
    return this;
  }

  public VideoCompressManager setOutputFilePath(@Nullable String outputFilePath) {
    this.outputFilePath = outputFilePath;
    return this;
  }

  /**
   * Mutable holder for probed dimensions; 0x0 means the probe failed or reported non-positive
   * sizes.
   */
  public static class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
      this.width = width;
      this.height = height;
    }
  }
}
