package com.dalveren.react.sdk.tracker;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;

import app.annotation.Description;

/**
 * Runs where ZendaRex delivers the call. The event is dropped when ReactSDK has no event tracker.
 */
public class RemoteTrackerServiceImpl implements IRemoteTrackerService {
    private static final String TAG = "RemoteTrackerServiceImp";

    @Override
    public @Description void track(int type, String data) {
        IEventTracker tracker = ReactSDK.INSTANCE.getEventTracker();
        if (tracker == null) {
            ReactLog.e(TAG, "tracker is null");
            return;
        }

        tracker.track(type, data);
    }
}
