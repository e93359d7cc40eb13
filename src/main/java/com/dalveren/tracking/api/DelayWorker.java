/*
 * One-shot worker that reads a track config from its input data and schedules a periodic
 * FlushWorker for that config's track id. The periodic work needs a connected network, is tagged
 * and uniquely named by the track id, and passes that id on as input data.
 */
package com.dalveren.tracking.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import tracking3.TrackConfig;

import java.util.concurrent.TimeUnit;

import app.device2.JsonUtils;
import app.device2.Logger2;

public class DelayWorker extends Worker {

    public DelayWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    @NonNull
    public Result doWork() {

        // A missing or unparsable config yields null and ends the work as failed, without
        // scheduling anything.
        TrackConfig config = JsonUtils.parseClass((getInputData().getString("key.track_config")), TrackConfig.class);
        if (config == null) {
            Logger2.logWarn("track config is empty, can not do delay worker");
            return Result.failure();
        }

        String trackId = config.getTrackId();

        // The config's schedule interval, in milliseconds, sets both the repeat period and the
        // linear backoff step on retry.
        PeriodicWorkRequest periodicWork =
                new PeriodicWorkRequest.Builder(FlushWorker.class, config.getScheduleInterval(), TimeUnit.MILLISECONDS)
                        .setBackoffCriteria(BackoffPolicy.LINEAR, config.getScheduleInterval(), TimeUnit.MILLISECONDS)
                        .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                        .addTag(trackId)
                        .setInputData(new Data.Builder().putString("key.track_id", trackId).build())
                        .build();

        // With KEEP, if periodic work named by this track id is already enqueued, it is left
        // running and this request is dropped. So running this worker again does not reset the
        // schedule.
        WorkManager.getInstance().enqueueUniquePeriodicWork(trackId,
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWork);

        return Result.success();
    }
}
