package com.dalveren.shopeetracker.model;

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
}
