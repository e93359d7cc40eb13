package com.dalveren.shpssdk.collector.model.location;

/**
 * What the mock-location check can tell about where the device's locations come from.
 */
public final class LocationStatus {
    private LocationStatus() {
    }

    public enum Mode {
        // nothing could be told: no permission, no enabled provider or a failed query
        UNKNOWN,
        // the mock-location setting is on (checked before API 23)
        MOCK_ALLOWED,
        // a last known location was flagged as coming from a mock provider
        MOCK_DETECTED
    }
}
