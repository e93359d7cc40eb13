package com.dalveren.shopeetracker.utils;

import androidx.annotation.Nullable;

import com.dalveren.shopeetracker.eventhandler.cache.CacheModel;

import java.util.List;

/**
 * Told about each upload: before it starts, and when it succeeded or failed.
 */
public interface TrackLogger {
    void onStartSendEvents(String header, @Nullable List<CacheModel> trackingData);

    void onSuccessSendEvents(String header, @Nullable List<CacheModel> trackingData);

    void onErrorSendEvents(String header, Exception e, @Nullable List<CacheModel> trackingData);
}
