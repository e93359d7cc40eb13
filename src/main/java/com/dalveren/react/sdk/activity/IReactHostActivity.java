package com.dalveren.react.sdk.activity;

/**
 * An Android activity that hosts a plugin activity.
 */
public interface IReactHostActivity {
    AbsPluginActivity getPluginActivity();
}
