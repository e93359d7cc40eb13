/*
 * Works on the record screen's files through Android's media and storage APIs. The folder and
 * free-space checks use app-specific external storage and fall back to internal storage when it is
 * unavailable. mergeVideos appends segments into one MP4 with MediaMuxer, reading each segment's
 * samples through a MediaExtractor and shifting their timestamps past the segments before it.
 */
package app.common2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.List;

import app.core.BaseApplication;

/**
 * Video file helpers of the record screen: the folder of a tracking number's videos, free
 * storage, a file's duration, and joining recorded segments into one MP4.
 */
public final class VideoUtils {

    /** Free space needed to go on recording: room for a full 20 s recording at high quality. */
    private static final long MIN_FREE_BYTES = 100L * 1024 * 1024;

    public static String getCompressDir(String trackingNumber) {
        Context context = BaseApplication.getApplication();
        File root = context.getExternalFilesDir("video");
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        if (root == null) {
            root = new File(context.getFilesDir(), "video");
        }
        // A null tracking number gives the video root itself.
        return new File(root, trackingNumber == null ? "" : trackingNumber).getAbsolutePath();
    }

    public static boolean hasEnoughStorage() {
        Context context = BaseApplication.getApplication();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        StatFs statFs = new StatFs(root.getAbsolutePath());
        // Compares the available bytes of the volume holding the app's files with 100 MiB
        // (104,857,600 bytes).
        return statFs.getAvailableBytes() >= MIN_FREE_BYTES;
    }

    /** The duration in ms that the file's metadata gives, or 0 when it can't be read. */
    public static long getVideoDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A value that is not a number throws NumberFormatException, which is a
            // RuntimeException, so the result is 0.
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    /**
     * Writes the segments one after the other into outputPath (the tracks of the first segment,
     * each later segment's samples shifted by the time before it) and returns outputPath.
     */
    @SuppressLint("WrongConstant")
    public static String mergeVideos(List<String> paths, String outputPath) {
        // An empty list fails here, before any output file is created.
        if (paths == null || paths.isEmpty()) {
            throw new IllegalStateException("No video to merge");
        }
        try {
            return merge(paths, outputPath);
        } catch (IOException e) {
            // Keeps the signature free of checked exceptions; callers get the IOException as the
            // cause.
            throw new UncheckedIOException(e);
        }
    }

    private static String merge(List<String> paths, String outputPath) throws IOException {
        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        int videoTrack = -1;
        int audioTrack = -1;
        long offsetUs = 0;
        // One 1 MiB buffer and one BufferInfo are reused for every sample of every segment.
        ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            for (String path : paths) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    int[] muxerTracks = new int[extractor.getTrackCount()];
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        if (mime != null && mime.startsWith("video/")) {
                            // Only the first video format and the first audio format seen become
                            // muxer tracks; tracks of the same kind in later segments write into
                            // them.
                            if (videoTrack < 0) {
                                videoTrack = muxer.addTrack(format);
                            }
                            muxerTracks[i] = videoTrack;
                        } else if (mime != null && mime.startsWith("audio/")) {
                            if (audioTrack < 0) {
                                audioTrack = muxer.addTrack(format);
                            }
                            muxerTracks[i] = audioTrack;
                        } else {
                            // Other tracks are neither added nor selected, so the extractor never
                            // returns their samples.
                            muxerTracks[i] = -1;
                            continue;
                        }
                        extractor.selectTrack(i);
                    }
                    // offsetUs is 0 only for the first segment, since each segment adds at least
                    // 33,000 µs. So the muxer starts once, after the first segment's tracks have
                    // been added.
                    if (offsetUs == 0) {
                        muxer.start();
                    }
                    long lastUs = 0;
                    int size;
                    while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                        int track = muxerTracks[extractor.getSampleTrackIndex()];
                        // Shifts each sample by the total time of the segments before it.
                        info.set(0, size, offsetUs + extractor.getSampleTime(), extractor.getSampleFlags());
                        lastUs = Math.max(lastUs, extractor.getSampleTime());
                        if (track >= 0) {
                            muxer.writeSampleData(track, buffer, info);
                        }
                        extractor.advance();
                    }
                    // The next segment starts 33,000 µs after this one's last sample: if that
                    // sample is at 4,967,000 µs and offsetUs was 0, the next segment begins at
                    // 5,000,000 µs.
                    offsetUs += lastUs + 33_000;
                } finally {
                    extractor.release();
                }
            }
            muxer.stop();
        } finally {
            // Released even when writing fails.
            muxer.release();
        }
        return outputPath;
    }
}
