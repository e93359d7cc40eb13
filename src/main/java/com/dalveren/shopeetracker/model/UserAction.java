package com.dalveren.shopeetracker.model;

import com.dalveren.shopeetracker.eventhandler.EventLogger;

/**
 * One tracked action: its event type (which strategy and sender it goes to) and its JSON data.
 */
public abstract class UserAction {
    public final long trackingTime;

    protected UserAction(long trackingTime) {
        this.trackingTime = trackingTime;
    }

    public abstract int getType();

    public abstract String getActionData();

    /**
     * Stores this action on the caller's thread.
     */
    public void syncLog() {
        EventLogger.INSTANCE.syncLogAction(this);
    }
}
