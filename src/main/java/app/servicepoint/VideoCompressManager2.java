/*
 * Compresses a recorded video next to its source file, first with MediaCompressor and, if that
 * fails, with a manager from CompressManagerFactory. It reports timing and output-size metrics to
 * Monitor2 for each attempt. compressVideo checks the source, picks the output path and wraps the
 * caller's callback. runMediaCodecCompress forwards success to that wrapper, or hands the same
 * paths and wrapper to runFfmpegCompress. The caller thus sees one final result: success with the
 * new path, or failure with the source path.
 */
package app.servicepoint;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import video.compress.CompressListener;
import video.compress.CompressManagerFactory;
import app.core.BaseApplication;
import crash.CrashService;
import logcore.Logger2;
import media.MediaCompressor;
import monitor.Monitor2;
import app.monitor3.MonitorReport;
import util.FileUtils;

import java.io.File;

public final class VideoCompressManager2 {

    private static volatile VideoCompressManager2 sInstance;
    /**
     * Application context, captured once when the instance is first created and handed to
     * CompressManagerFactory for the fallback compressor.
     */
    private static Context context;

    public interface CompressCallback {

        /**
         * Compress result.
         *
         * @param result -1: The source file does not exist, path is the source path.
         *               2: Compress success, path is the compressed file.
         *               3: Compress error, path is the source path.
         */
        void onResult(int result, String path);
    }

    /**
     * Double-checked locking on the volatile field, so concurrent first calls create only one
     * instance.
     */
    public static VideoCompressManager2 getInstance() {
        if (sInstance == null) {
            synchronized (VideoCompressManager2.class) {
                if (sInstance == null) {
                    sInstance = new VideoCompressManager2();
                    context = BaseApplication.getApplication();
                }
            }
        }
        return sInstance;
    }

    /**
     * The duration is the elapsed-realtime difference in milliseconds, cast to int. bizCode is
     * always 200, and code carries 0 on success or the caller's error value on failure.
     */
    private static void reportElapsedTime(String apiName, int code, long startTime) {
        long elapsedTime = (SystemClock.elapsedRealtime() - startTime);
        MonitorReport monitorReport = MonitorReport.builder()
                .setReportName(apiName)
                .setBizCode(200).setCode(code)
                .setDuration((int) elapsedTime).build();
        Monitor2.getInstance().reportSlaEvent(monitorReport);
    }

    /**
     * Worked example: a 2,048,000-byte output for a 10,000 ms video is 2000 KB over 10 s, giving
     * 200. That value is sent in the duration field, while the raw byte count and millis go in as
     * extra numbers.
     */
    private static void reportFileMetrics(String apiName, String outputPath, long durationMs) {
        long fileSize = 0L;
        // A zero or negative video length is treated as 1 ms, so the division never divides by
        // zero; a missing or empty output path leaves the size at 0.
        long safeDurationMs = durationMs <= 0 ? 1L : durationMs;
        // Any throwable from reading the file or reporting is swallowed, so metric problems never
        // reach the compression callbacks.
        try {
            if (!TextUtils.isEmpty(outputPath)) {
                File file = new File(outputPath);
                if (file.exists()) {
                    fileSize = file.length();
                }
            }
            // 每秒视频的平均文件大小（KB） = 文件大小（KB） / 视频时长（s）
            int valueKbPerSec = (int) ((fileSize / 1024.0) / (safeDurationMs / 1000.0));
            MonitorReport monitorReport = MonitorReport.builder()
                    .setReportName(apiName)
                    .setBizCode(200).setCode(0)
                    .setDuration(valueKbPerSec)
                    .addNumber("file_bytes", fileSize)
                    .addNumber("video_millis", durationMs)
                    .build();
            Monitor2.getInstance().reportSlaEvent(monitorReport);
        } catch (Throwable t) {
            // ignore
        }
    }

    public void compressVideo(String videoPath, long videoMillis,  CompressCallback callback) {
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) {
            // Returns result -1 with the unchanged source path; no compression or metrics run.
            callback.onResult(-1, videoPath);
            return;
        }
        // The output name is prefixed with the current time in milliseconds and placed in the
        // source's directory, and any file already at that name is deleted first.
        String tempPath = System.currentTimeMillis() + "compressVideo.mp4";
        File outputFile = new File(videoFile.getParentFile(), tempPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }
        Logger2.info("RecordVideoCompressManager", "compressVideo start " + videoPath);
        String videoCompressPath = outputFile.getAbsolutePath();
        // This wall-clock start is used only for the log line; the metric timings use their own
        // elapsed-realtime starts.
        long startTime = System.currentTimeMillis();
        runMediaCodecCompress(videoFile.getAbsolutePath(), videoCompressPath, videoMillis, new CompressListener() {

            @Override
            public void onSuccess(String outPath) {
                Logger2.info("RecordVideoCompressManager", "compress takes time " + (System.currentTimeMillis() - startTime));
                // The callback gets code 2 before the source file is deleted, so the source still
                // exists while the callback runs on this thread.
                callback.onResult(2, outPath);
                Logger2.info("RecordVideoCompressManager", "compressVideo success " + outPath);
                FileUtils.deleteFile(videoPath);
            }

            @Override
            public void onError(Throwable t) {
                // Failure returns code 3 with the source path, and the source is kept because only
                // the success path deletes it.
                callback.onResult(3, videoPath);
                Logger2.error("RecordVideoCompressManager", "compressVideo error ", t);
            }
        });
    }

    /**
     * Fallback compressor that wraps the listener so each outcome is passed on first and then
     * timed. Success also reports size per second, and failure is also sent to CrashService.
     */
    private void runFfmpegCompress(String srcPath, String tempPath,  long videoMillis, CompressListener originListener) {
        final long start = SystemClock.elapsedRealtime();
        CompressListener ffmpegListener = new CompressListener() {
            @Override
            public void onSuccess(String outPath) {
                originListener.onSuccess(outPath);
                reportElapsedTime("/custom/api/service_point/video_compress_ffmpeg", 0, start);
                reportFileMetrics("/custom/api/service_point/video_compress_ffmpeg_kb", outPath, videoMillis);
            }

            @Override
            public void onError(Throwable t) {
                originListener.onError(t);
                reportElapsedTime("/custom/api/service_point/video_compress_ffmpeg",
                        3227, start);
                CrashService.getInstance().report(new Throwable("FFmpegCompressFail", t));
            }
        };
        CompressManagerFactory.obtainManager(context)
                .setInputFilePath(srcPath)
                .setOutputFilePath(tempPath)
                .setListener(ffmpegListener)
                .startCompress();
    }

    private void runMediaCodecCompress(String srcPath, String tempPath, long videoMillis, CompressListener originListener) {
        final long start = SystemClock.elapsedRealtime();
        MediaCompressor.compress(srcPath, tempPath, new MediaCompressor.Callback(1L) {
            @Override
            public void onSuccess(@NonNull String outputPath) {
                originListener.onSuccess(outputPath);
                reportElapsedTime("/custom/api/service_point/video_compress_media_codec", 0, start);
                reportFileMetrics("/custom/api/service_point/video_compress_media_codec_kb", outputPath, videoMillis);
            }

            @Override
            public void onFailure(@NonNull Throwable error) {
                // MediaCodec failed, fall back to FFmpeg
                runFfmpegCompress(srcPath, tempPath, videoMillis,  originListener);
                // The fallback starts before the failed attempt is reported, reusing the same
                // output path and the caller's listener, so the caller is told nothing about this
                // first failure.
                reportElapsedTime("/custom/api/service_point/video_compress_media_codec",
                        3226, start);
                CrashService.getInstance().report(new Throwable("MediaCompressorFail", error));
            }
        });
    }
}
