package com.dalveren.react.sdk.config;

import com.facebook.react.ReactInstanceManagerBuilder;

/**
 * Last say over each ReactInstanceManager before it is built.
 */
public interface ReactInstanceManagerConfig {
    boolean useMainReactPackage();

    void build(ReactInstanceManagerBuilder builder);
}
