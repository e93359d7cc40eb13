package com.dalveren.shopeetracker.model;

import com.dalveren.shopeetracker.eventhandler.EventLogger;
import com.dalveren.shopeetracker.utils.GsonUtils;

/**
 * A v3 event (type 2) handed to the tracker; EventLogger turns its JSON into a behavior model.
 */
public class UserActionV3 extends UserAction {

    private final String actionData;

    private UserActionV3(String actionData) {
        super(System.currentTimeMillis());
        this.actionData = actionData;
    }

    public static UserActionV3 create(String json) {
        return new UserActionV3(json);
    }

    public static UserActionV3 create(TrackingEventV3 event) {
        return new UserActionV3(GsonUtils.INSTANCE.toJson(event, false));
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getActionData() {
        return actionData;
    }

    /**
     * Logs on the tracker's data thread.
     */
    public void log() {
        EventLogger.INSTANCE.logAction(this);
    }
}
