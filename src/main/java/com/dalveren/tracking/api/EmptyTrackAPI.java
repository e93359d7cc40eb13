/*
 * No-op TrackApi held as a single enum constant. Every void method returns at once without doing
 * anything, the only value-returning calls give false and null, and toString returns a fixed
 * label.
 */
package com.dalveren.tracking.api;

import tracking.TrackApi;

import event.tracking.TrackingEvent;

import app.perf.PerfEvent;

import tracking3.TrackConfig;

public enum EmptyTrackAPI implements TrackApi {
    /**
     * The sole instance; enum form gives one shared, serialization-stable object.
     */
    Instance;

    public void track(TrackingEvent event) {

    }

    public void track(String eventName) {

    }

    public void trackJson(String json) {

    }

    @Override
    public void trackAppEnd(long duration) {

    }

    public void trackAtOnce(TrackingEvent event) {

    }

    public void trackPerf(PerfEvent perfEvent) {

    }

    public void trackTimerStart(TrackingEvent event) {

    }

    public void trackTimerEnd(TrackingEvent event) {

    }

    @Override
    public void trackTimerEnd(String eventName) {

    }


    @Override
    public void flush(boolean force) {

    }

    /**
     * Reports no support for the "Sz" report, so callers that check this skip it.
     */
    public boolean enableSzReport() {
        return false;
    }

    public void notifyUidChange(String old) {

    }

    public void clearMemory() {

    }

    public void clear() {

    }

    @Override
    public TrackConfig getTrackConfig() {
        // Returns null, so callers must handle a missing config when this instance is in use.
        return null;
    }

    public void recordPageNewInstanceTime(String pageName) {

    }

    public void recordPageOnCreateTime(String pageName, boolean noCacheMode) {

    }

    public void recordPageOnStartTime(String pageName, boolean noCacheMode) {

    }

    public void recordPageOnResumeTime(String pageName, boolean noCacheMode) {

    }

    public void trackAppEnd() {

    }

    public void recordStartPageTime(String pageName) {
    }

    @Override
    public String toString() {
        return "EmptyTrackAPI";
    }
}
