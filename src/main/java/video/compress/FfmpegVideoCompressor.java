/*
 * Builds an ffmpeg argument list from the source path, an optional scale, the frame rate and the
 * bitrate, then runs it through FFmpegCmdRunner. Progress, error and success from the runner are
 * posted to the main thread and forwarded to whichever listener is set when each message runs.
 * Cancel only clears that listener. The listener field is shared, so a second compress on the same
 * instance also receives the first run's later callbacks.
 */
package video.compress;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.common.ProgressCallback;
import app.util.common.StringCollector;

import com.dalveren.sc.media.ffmpeg.FFmpegCmdRunner;

import media.CompressLog;

public class FfmpegVideoCompressor implements Compressor {

  public CompressListener listener;
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  public FfmpegVideoCompressor() {}

  @Override
  public void compress(
      @NonNull String sourceVideoPath,
      @NonNull String targetVideoPath,
      int videoWidth,
      int videoHeight,
      int frameRate,
      int bitrateKbps,
      @Nullable CompressListener compressListener) {

    StringCollector fullCommand = new StringCollector();
    /* ffmpegPath */
    fullCommand.add("ffmpeg");
    /* ffmpeg header setting*/
    fullCommand.add("-y");
    // With -noautorotate, ffmpeg does not rotate frames by metadata, so the scale below applies to
    // the stored frame size.
    fullCommand.add("-noautorotate");
    /* input setting*/
    // video start time, value start with 0
    fullCommand.add("-ss").add("0");
    // source video
    fullCommand.add("-i").add(sourceVideoPath);

    /* output setting*/
    fullCommand.add("-async").add("1");
    // 如果不需要缩放，则宽高传递0，此时不添加缩放参数
    if (videoWidth > 0 && videoHeight > 0) {
      // For example, 720 and 1280 give "scale=720:1280"; zero or a negative value on either side
      // skips scaling and keeps the source size.
      fullCommand.add("-vf").add("scale=" + videoWidth + ":" + videoHeight);
    }
    fullCommand.add("-sws_flags").add("fast_bilinear");
    // The audio stream is copied without re-encoding, so only video is changed.
    fullCommand.add("-acodec").add("copy");
    // 使用libx264编码h264
    fullCommand.add("-vcodec").add("libx264");
    // 帧率
    fullCommand.add("-r").add(String.valueOf(frameRate));
    // 目标码率
    fullCommand.add("-b:v").add(bitrateKbps + "k");
    // 设置线程数为自动检测
    fullCommand.add("-threads").add("0");
    // 超快速编码档位
    fullCommand.add("-preset").add("superfast");
    // -strict -2 allows ffmpeg to use encoders it marks as experimental.
    fullCommand.add("-strict").add("-2");
    fullCommand.add("-movflags").add("faststart"); // moov 前置, 便于边下边播
    fullCommand.add(targetVideoPath);

    CompressLog.debug("FFmpegVideoCompressor", fullCommand.toString());

    // The listener is set just before the run starts, so deliveries reach it until another
    // compress or cancel replaces it.
    this.listener = compressListener;
    runCommand(fullCommand, targetVideoPath);
  }

  public final void runCommand(StringCollector fullCommand, @NonNull String targetVideoPath) {
    // Captured on the calling thread and used only for the elapsed time in the success log.
    long startCompressAt = System.currentTimeMillis();
    FFmpegCmdRunner.execute(
        fullCommand,
        new ProgressCallback() {
          @Override
          public void onProgress(float percent) {
            // Posting to the main looper makes every listener method run on the UI thread, in the
            // order the runner reported them.
            mainHandler.post(() -> deliverProgress(percent));
          }

          @Override
          public void onError(Throwable throwable) {
            mainHandler.post(() -> deliverError(throwable));
          }

          @Override
          public void onSuccess() {
            mainHandler.post(() -> deliverSuccess(startCompressAt, targetVideoPath));
          }

          private void deliverProgress(float percent) {
            if (listener != null) {
              listener.onProgress(percent);
            }
          }

          private void deliverError(Throwable throwable) {
            if (listener != null) {
              listener.onError(throwable);
            }
          }

          private void deliverSuccess(long startCompressAt, String targetVideoPath) {
            // The null check runs on the main thread at delivery time, so a cancel made before a
            // posted message runs drops that message.
            if (listener != null) {
              CompressLog.debug("FFmpegVideoCompressor", "Video compress success, cost time=" + (System.currentTimeMillis() - startCompressAt) + "ms");
              listener.onSuccess(targetVideoPath);
            }
          }
        });
  }

  @Override
  public void cancel() {
    // Does not stop ffmpeg; the run continues but nothing further reaches the caller.
    listener = null;
  }
}
