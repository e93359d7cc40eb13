/*
 * Holds the facts of one shot as a Serializable value: the local and downloaded video paths and
 * lengths, the first-frame image path, the tracking number, the shooting time and the position.
 * Fields are public and are also reached through getters and setters, and toString prints every
 * field.
 */
package com.dalveren.servicepoint.base.video.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class VideoCompressBean implements Serializable {
    /**
     * 拍摄的视频地址
     */
    public String localRecordVideoPath;
    /**
     * 拍摄的运单号
     */
    public String trackingNumber;
    /**
     * 视频第一帧的图片地址
     */
    public String firstFramePath;
    /**
     * 远程下载的视频地址
     */
    public String remoteDownloadFilePath;
    /**
     * Unlike the other fields it has no setter, so it is set only through the constructor or the
     * public field.
     */
    public String firstVideoFilePath;
    /**
     * Total, local and downloaded lengths are stored independently; the class derives none of them
     * from the others.
     */
    public long totalVideoTime;
    public long localRecordVideoTime;
    public long remoteDownloadVideoTime;
    /**
     * Stored as given; nothing here sets it from a clock.
     */
    public long shootingTime;
    /**
     * Latitude and longitude are passed to the constructor third and fourth, in that order.
     */
    public double lat;
    public double lng;

    /**
     * The parameter order differs from the field order: lat and lng come third and fourth, and
     * firstVideoFilePath comes last. Swapping two of the String paths or two of the long times
     * still compiles, so callers must match positions with care.
     */
    public VideoCompressBean(String localRecordVideoPath, String trackingNumber, double lat, double lng, long totalVideoTime, String firstFramePath, long shootingTime, String remoteDownloadFilePath, long localRecordVideoTime, long remoteDownloadVideoTime, String firstVideoFilePath) {
        this.localRecordVideoPath = localRecordVideoPath;
        this.trackingNumber = trackingNumber;
        this.lat = lat;
        this.lng = lng;
        this.totalVideoTime = totalVideoTime;
        this.firstFramePath = firstFramePath;
        this.shootingTime = shootingTime;
        this.remoteDownloadFilePath = remoteDownloadFilePath;
        this.localRecordVideoTime = localRecordVideoTime;
        this.remoteDownloadVideoTime = remoteDownloadVideoTime;
        this.firstVideoFilePath = firstVideoFilePath;
    }

    public String getFirstFramePath() {
        return firstFramePath;
    }

    public String getFirstVideoFilePath() {
        return firstVideoFilePath;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getLocalRecordVideoPath() {
        return localRecordVideoPath;
    }

    public long getLocalRecordVideoTime() {
        return localRecordVideoTime;
    }

    public String getRemoteDownloadFilePath() {
        return remoteDownloadFilePath;
    }

    public long getRemoteDownloadVideoTime() {
        return remoteDownloadVideoTime;
    }

    public long getShootingTime() {
        return shootingTime;
    }

    public long getTotalVideoTime() {
        return totalVideoTime;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setFirstFramePath(String firstFramePath) {
        this.firstFramePath = firstFramePath;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setLocalRecordVideoPath(String localRecordVideoPath) {
        this.localRecordVideoPath = localRecordVideoPath;
    }

    public void setLocalRecordVideoTime(long localRecordVideoTime) {
        this.localRecordVideoTime = localRecordVideoTime;
    }

    public void setRemoteDownloadFilePath(String remoteDownloadFilePath) {
        this.remoteDownloadFilePath = remoteDownloadFilePath;
    }

    public void setRemoteDownloadVideoTime(long remoteDownloadVideoTime) {
        this.remoteDownloadVideoTime = remoteDownloadVideoTime;
    }

    public void setShootingTime(long shootingTime) {
        this.shootingTime = shootingTime;
    }

    public void setTotalVideoTime(long totalVideoTime) {
        this.totalVideoTime = totalVideoTime;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    @NonNull
    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null field prints as 'null' and
        // cannot be told apart from the text null.
        return "VideoCompressBean{" +
                "localRecordVideoPath='" + localRecordVideoPath + '\'' +
                ", trackingNumber='" + trackingNumber + '\'' +
                ", firstFramePath='" + firstFramePath + '\'' +
                ", remoteDownloadFilePath='" + remoteDownloadFilePath + '\'' +
                ", firstVideoFilePath='" + firstVideoFilePath + '\'' +
                ", totalVideoTime=" + totalVideoTime +
                ", localRecordVideoTime=" + localRecordVideoTime +
                ", remoteDownloadVideoTime=" + remoteDownloadVideoTime +
                ", shootingTime=" + shootingTime +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
