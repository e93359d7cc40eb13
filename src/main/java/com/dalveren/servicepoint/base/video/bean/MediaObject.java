/*
 * Tracks one recording session as an ordered list of video segments, where each segment is
 * recorded live, is a local pre-recorded clip, or is downloaded. startRecord appends an open
 * segment and makes it current, and stopRecord then sets its real duration and marks it ended;
 * buildMediaPart appends a segment that is already finished. Durations are summed from the list on
 * demand, filtered by segment kind, and mergeVideo joins the paths of the segments that were not
 * downloaded. The object and its segments are Parcelable, so the write order in writeToParcel must
 * match the read order in the Parcel constructor and readFromParcel.
 */
package com.dalveren.servicepoint.base.video.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import util.FileUtils;
import app.common2.VideoUtils;

import java.util.ArrayList;
import java.util.List;

import network2.Timeouts;

import logcore.Logger2;

public class MediaObject implements Parcelable {

    /**
     * Segments in the order they were added; getLastTotalDuration and isLastMediaPartDisableDelete
     * depend on that order.
     */
    private ArrayList<MediaPart> mMediaLists;

    /**
     * The segment most recently created by startRecord or buildMediaPart; stopRecord and
     * setCurrentMediaDuration update only this one.
     */
    private MediaPart mMediaPart;

    /**
     * Written to and read from the parcel, but getTotalDuration sums the list and does not read
     * this field; the same goes for the next two fields.
     */
    private long totalDuration;

    private long recordVideoDuration;

    private long downloadVideoDuration;

    /**
     * Set through setTotalRecordEnd and cleared by removeLastMedia; while true, isRecordMaxTime
     * reports true.
     */
    private boolean isTotalRecordEnd;

    private String mMergeFilePath;
    private String mTrackingNumber;
    private String mVideoFileDir;
    private String mDownloadFilePath;

    private static final String TAG = "MediaObject";

    public MediaObject() {
        mMediaLists = new ArrayList<>();
    }

    public MediaObject(Parcel in) {
        // Reads in writeToParcel order: list, current part, four strings, three longs, one flag
        // byte.
        mMediaLists = in.createTypedArrayList(MediaPart.CREATOR);
        mMediaPart = in.readParcelable(MediaPart.class.getClassLoader());
        mMergeFilePath = in.readString();
        mTrackingNumber = in.readString();
        mVideoFileDir = in.readString();
        mDownloadFilePath = in.readString();
        totalDuration = in.readLong();
        recordVideoDuration = in.readLong();
        downloadVideoDuration = in.readLong();
        isTotalRecordEnd = in.readByte() != 0;
        // readParcelable yields a MediaPart object separate from the list entry, so without
        // relinking, duration updates would miss the list.
        relinkCurrentPart();
    }

    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    /**
     * Appends a finished segment (ended, duration known) as current; isDownload sets the
     * downloaded flag and the local pre-record flag to opposite values, and startTime stays 0.
     */
    public MediaPart buildMediaPart(@NonNull String path, long duration, boolean isDownload) {
        mMediaPart = new MediaPart();
        mMediaPart.setDuration(duration);
        mMediaPart.setMediaPath(path);
        mMediaPart.setLocalPreRecordVideo(!isDownload);
        mMediaPart.setRecordEnd(true);
        mMediaPart.setDownloadVideo(isDownload);
        mMediaLists.add(mMediaPart);
        return mMediaPart;
    }

    public void clearMediaFile(boolean delLocalPrePart) {
        for (MediaPart mediaPart : mMediaLists) {
            // Keeps the merged output file even if it appears in the list.
            boolean isMergeFilePath = !TextUtils.isEmpty(mMergeFilePath) && mMergeFilePath.equals(mediaPart.getMediaPath());
            // Downloaded parts are kept, as are local pre-recorded parts unless delLocalPrePart is set
            boolean isRecordVideo = mediaPart.isDownloadVideo() || !(delLocalPrePart || !mediaPart.isLocalPreRecordVideo());
            // Entries stay in the list after their files are deleted. Trace with delLocalPrePart
            // false: a live part gives false || !(false || true) = false and is deleted, while a
            // local pre-recorded part gives !(false || false) = true and is kept.
            if (!isMergeFilePath && !isRecordVideo) {
                Logger2.debug(TAG, "clearMediaFile " + mediaPart.getMediaPath());
                FileUtils.deleteFile(mediaPart.getMediaPath());
            }
        }
    }

    public long getCurrentDuration() {
        // Returns 0 before any segment has been started or built.
        return mMediaPart != null ? mMediaPart.getDuration() : 0L;
    }

    public long getDownloadVideoDuration() {
        long duration = 0L;
        for (MediaPart media : mMediaLists) {
            if (media.isDownloadVideo()) {
                duration += media.getDuration();
            }
        }
        return duration;
    }

    public String getDownloadFilePath() {
        return mDownloadFilePath;
    }

    /**
     * Sums only the leading run of ended segments and stops at the first open one. For example,
     * ended 3000, ended 2000, then an open segment gives 5000, and ended parts after the open one
     * are not counted.
     */
    public long getLastTotalDuration() {
        long totalDuration = 0;
        for (MediaPart media : mMediaLists) {
            if (media.isRecordEnd) {
                totalDuration += media.getDuration();
            } else {
                break;
            }
        }
        return totalDuration;
    }

    /**
     * Returns the internal list itself, so changes by callers affect this object.
     */
    public ArrayList<MediaPart> getMediaList() {
        return mMediaLists;
    }

    /**
     * Non-downloaded paths in list order; this is the input that mergeVideo uses.
     */
    public List<String> getMediaPaths() {
        List<String> paths = new ArrayList<>();
        for (MediaPart media : mMediaLists) {
            if (!media.isDownloadVideo()) {
                paths.add(media.getMediaPath());
            }
        }
        return paths;
    }

    public String getMergeFilePath() {
        return mMergeFilePath;
    }

    /**
     * Complements getDownloadVideoDuration; the two add up to getTotalDuration.
     */
    public long getRecordVideoDuration() {
        long duration = 0L;
        for (MediaPart media : mMediaLists) {
            if (!media.isDownloadVideo()) {
                duration += media.getDuration();
            }
        }
        return duration;
    }

    public String getTrackingNumber() {
        return mTrackingNumber;
    }

    public long getTotalDuration() {
        long duration = 0L;
        for (MediaPart media : mMediaLists) {
            duration += media.getDuration();
        }
        return duration;
    }

    public String getVideoFileDir() {
        return mVideoFileDir;
    }

    public boolean isLastMediaPartDisableDelete() {
        // Returns false on an empty list; a null last entry also gives false.
        if (mMediaLists.size() > 0) {
            MediaPart mediaPart = mMediaLists.get(mMediaLists.size() - 1);
            return mediaPart != null && (mediaPart.isLocalPreRecordVideo() || mediaPart.isDownloadVideo());
        }
        return false;
    }

    public boolean isRecordMaxTime() {
        // The 800 ms margin trips the limit early; with a 15000 ms limit, a total of 14201 already
        // counts as the maximum.
        return isTotalRecordEnd() || getTotalDuration() > Timeouts.shortTimeoutMillis - 800L;
    }

    public boolean isTotalRecordEnd() {
        return isTotalRecordEnd;
    }

    public String mergeVideo() {
        // Stores whatever mergeVideos returns in place of the previous merge path, which is passed
        // along as an argument.
        mMergeFilePath = VideoUtils.mergeVideos(getMediaPaths(), mMergeFilePath);
        return mMergeFilePath;
    }

    /**
     * Same read order as the Parcel constructor, for reusing an existing instance; it replaces the
     * list reference.
     */
    public void readFromParcel(Parcel in) {
        mMediaLists = in.createTypedArrayList(MediaPart.CREATOR);
        mMediaPart = in.readParcelable(MediaPart.class.getClassLoader());
        mMergeFilePath = in.readString();
        mTrackingNumber = in.readString();
        mVideoFileDir = in.readString();
        mDownloadFilePath = in.readString();
        totalDuration = in.readLong();
        recordVideoDuration = in.readLong();
        downloadVideoDuration = in.readLong();
        isTotalRecordEnd = in.readByte() != 0;
        relinkCurrentPart();
    }

    /**
     * Points the current segment back at its entry in the list after reading from a parcel.
     */
    private void relinkCurrentPart() {
        if (mMediaPart == null || mMediaLists == null) {
            return;
        }
        // Searches from the end, where the current segment usually sits, matching on start time
        // and path; segments from buildMediaPart all have start time 0, so the path decides
        // between them. If nothing matches, the detached copy stays current.
        for (int i = mMediaLists.size() - 1; i >= 0; i--) {
            MediaPart part = mMediaLists.get(i);
            if (part != null && part.getStartTime() == mMediaPart.getStartTime()
                    && TextUtils.equals(part.getMediaPath(), mMediaPart.getMediaPath())) {
                mMediaPart = part;
                return;
            }
        }
    }

    public void removeLastMedia() {
        // Cleared so that recording can continue after a segment is dropped; mMediaPart is not
        // reset and may still refer to the removed segment.
        isTotalRecordEnd = false;
        if (mMediaLists.size() > 0) {
            int index = mMediaLists.size() - 1;
            FileUtils.deleteFile(mMediaLists.get(index).getMediaPath());
            mMediaLists.remove(index);
        }
    }

    public void setCurrentMediaDuration(long duration) {
        // Ignores zero or negative durations and keeps the previous value.
        if (mMediaPart != null && duration > 0L) {
            mMediaPart.setDuration(duration);
        }
    }

    public void setDownloadFilePath(String downloadFilePath) {
        mDownloadFilePath = downloadFilePath;
    }

    public void setMediaLists(ArrayList<MediaPart> mediaLists) {
        // Stores the caller's list directly; passing null makes the later loops throw
        // NullPointerException.
        mMediaLists = mediaLists;
    }

    public void setMergeFilePath(String mergeFilePath) {
        mMergeFilePath = mergeFilePath;
    }

    public void setTotalRecordEnd(boolean isEnd) {
        isTotalRecordEnd = isEnd;
    }

    public void setTrackingNumber(String trackingNumber) {
        mTrackingNumber = trackingNumber;
    }

    public void setVideoFileDir(String fileDir) {
        mVideoFileDir = fileDir;
    }

    /**
     * Opens a live segment stamped with the current time; its ended flag stays false until
     * stopRecord, so getLastTotalDuration stops here meanwhile. Also replaces the tracking number.
     */
    public MediaPart startRecord(String path, String waybillId) {
        mMediaPart = new MediaPart();
        mMediaPart.setMediaPath(path);
        mMediaPart.setStartTime(System.currentTimeMillis());
        mMediaLists.add(mMediaPart);
        mMediaPart.setLocalPreRecordVideo(false);
        mMediaPart.setDownloadVideo(false);
        mTrackingNumber = waybillId;
        return mMediaPart;
    }

    public void stopRecord(Context context) {
        if (mMediaPart != null) {
            // The duration comes from the file; a non-positive result keeps any duration set
            // earlier through setCurrentMediaDuration.
            long duration = VideoUtils.getVideoDuration(context, mMediaPart.getMediaPath());
            if (duration > 0L) {
                mMediaPart.setDuration(duration);
            }
            // Marked ended even when no duration was read, so getLastTotalDuration will count it.
            mMediaPart.setRecordEnd(true);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match both read paths.
        dest.writeTypedList(mMediaLists);
        dest.writeParcelable(mMediaPart, flags);
        dest.writeString(mMergeFilePath);
        dest.writeString(mTrackingNumber);
        dest.writeString(mVideoFileDir);
        dest.writeString(mDownloadFilePath);
        dest.writeLong(totalDuration);
        dest.writeLong(recordVideoDuration);
        dest.writeLong(downloadVideoDuration);
        dest.writeByte(isTotalRecordEnd ? (byte) 1 : (byte) 0);
    }

    /**
     * One segment: file path, start time, ended flag, duration, and the two kind flags, where
     * neither flag set means recorded live.
     */
    public static class MediaPart implements Parcelable {
        private String mediaPath;
        private long startTime;
        private boolean isRecordEnd;
        private long duration;
        private boolean isLocalPreRecordVideo;
        private boolean isDownloadVideo;

        public MediaPart() {}

        public MediaPart(Parcel in) {
            // Field order mirrors writeToParcel below; changing one requires changing the other
            // and readFromParcel.
            mediaPath = in.readString();
            startTime = in.readLong();
            isRecordEnd = in.readByte() != 0;
            duration = in.readLong();
            isLocalPreRecordVideo = in.readByte() != 0;
            isDownloadVideo = in.readByte() != 0;
        }

        public static final Creator<MediaPart> CREATOR = new Creator<MediaPart>() {
            @Override
            public MediaPart createFromParcel(Parcel in) {
                return new MediaPart(in);
            }

            @Override
            public MediaPart[] newArray(int size) {
                return new MediaPart[size];
            }
        };

        public long getDuration() {
            return duration;
        }

        public String getMediaPath() {
            return mediaPath;
        }

        public long getStartTime() {
            return startTime;
        }

        public boolean isDownloadVideo() {
            return isDownloadVideo;
        }

        public boolean isLocalPreRecordVideo() {
            return isLocalPreRecordVideo;
        }

        public boolean isRecordEnd() {
            return isRecordEnd;
        }

        public void setDownloadVideo(boolean downloadVideo) {
            this.isDownloadVideo = downloadVideo;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setLocalPreRecordVideo(boolean localPreRecordVideo) {
            isLocalPreRecordVideo = localPreRecordVideo;
        }

        public void setMediaPath(String mediaPath) {
            this.mediaPath = mediaPath;
        }

        public void setRecordEnd(boolean recordEnd) {
            isRecordEnd = recordEnd;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void readFromParcel(Parcel in) {
            // Same read order as the Parcel constructor.
            mediaPath = in.readString();
            startTime = in.readLong();
            isRecordEnd = in.readByte() != 0;
            duration = in.readLong();
            isLocalPreRecordVideo = in.readByte() != 0;
            isDownloadVideo = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans travel as single bytes, 1 for true and 0 for false.
            dest.writeString(mediaPath);
            dest.writeLong(startTime);
            dest.writeByte(isRecordEnd ? (byte) 1 : (byte) 0);
            dest.writeLong(duration);
            dest.writeByte(isLocalPreRecordVideo ? (byte) 1 : (byte) 0);
            dest.writeByte(isDownloadVideo ? (byte) 1 : (byte) 0);
        }
    }
}
