/*
 * Periodic worker, scheduled by DelayWorker, that looks up the track instance for its track id and
 * asks it to flush. It returns failure when no instance is registered for that id. The flush runs
 * synchronously inside startWork, and the worker returns a future that has already completed.
 */
package com.dalveren.tracking.api;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import tracking.TrackManager;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import app.device2.Logger2;

public class FlushWorker extends ListenableWorker {

    public final String trackId;

    public FlushWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // Read from the "key.track_id" input that DelayWorker sets; it is null if that key is
        // absent.
        trackId = params.getInputData().getString("key.track_id");
        Logger2.getTaggedLogger("data_tracking_tag").warnFormat("start %s flushWork", trackId);
    }

    @Override
    public void onStopped() {
        super.onStopped();
        Logger2.getTaggedLogger("data_tracking_tag").warnFormat("%s Flush worker stopped", trackId);
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {

        Logger2.getTaggedLogger("data_tracking_tag").warnFormat("start %s flush begin", trackId);

        // The lookup is repeated on the next branch, so the instance is fetched twice.
        if (TrackManager.getTrackAPI(trackId) == null) {
            Logger2.getTaggedLogger("data_tracking_tag").errorFormat(null, "%s have no track instance in flush worker", trackId);
            return Futures.immediateFuture(Result.failure());

        } else {
            // Passes false, asking for a non-forced flush.
            TrackManager.getTrackAPI(trackId).flush(false);
            Logger2.getTaggedLogger("data_tracking_tag").warnFormat("end %s flush", trackId);
            return Futures.immediateFuture(Result.success());
        }

    }

}
