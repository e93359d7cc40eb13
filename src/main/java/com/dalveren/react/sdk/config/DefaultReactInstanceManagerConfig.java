package com.dalveren.react.sdk.config;

import com.facebook.react.ReactInstanceManagerBuilder;

/**
 * Adds React Native's main package and leaves the builder as it is.
 */
public class DefaultReactInstanceManagerConfig implements ReactInstanceManagerConfig {
    @Override
    public boolean useMainReactPackage() {
        return true;
    }

    @Override
    public void build(ReactInstanceManagerBuilder builder) {
    }
}
