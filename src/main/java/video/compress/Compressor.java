/*
 * Contract for compressing a video file to a target path at a given size, frame rate and bitrate,
 * with a cancel.
 */
package video.compress;

import androidx.annotation.NonNull;

/**
 * 视频压缩最上层的抽象
 */
public interface Compressor {

  void compress(
      @NonNull String sourceVideoPath,
      @NonNull String targetVideoPath,
      int width,
      int height,
      int fps,
      int bitrate,
      CompressListener compressListener);

  void cancel();
}
