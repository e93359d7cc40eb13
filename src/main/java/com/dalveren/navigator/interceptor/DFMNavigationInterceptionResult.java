package com.dalveren.navigator.interceptor;

/**
 * Whether a navigation may go on, and which feature the target screen belongs to.
 */
public class DFMNavigationInterceptionResult {
    private final boolean allowToNavigate;
    private final String dynamicFeature;

    public DFMNavigationInterceptionResult(boolean allowToNavigate, String dynamicFeature) {
        this.allowToNavigate = allowToNavigate;
        this.dynamicFeature = dynamicFeature;
    }

    public boolean getAllowToNavigate() {
        return allowToNavigate;
    }

    public String getDynamicFeature() {
        return dynamicFeature;
    }
}
