/*
 * The real Android activity behind a React page. onCreate counts itself in SingleProcessCounter,
 * builds the host app's plugin activity by reflection and attaches itself. Each later lifecycle,
 * intent, result, permission and back callback is forwarded after its own super call. The plugin
 * stays null when it could not be created, so each forward is null-guarded. Back presses go to the
 * plugin first, and invokeDefaultOnBackPressed gives React a way back to the normal back behavior.
 */
package com.dalveren.react.sdk.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.processmanager.SingleProcessCounter;

/**
 * The Android activity behind every React page. It makes the host's React activity
 * (ReactInterface.getReactActivity) and hands it its lifecycle; a process-specific subclass is
 * declared per React process.
 */
public class ProxyActivity extends AppCompatActivity implements IReactHostActivity, DefaultHardwareBackBtnHandler {
    private static final String TAG = "ProxyActivity";

    private AbsPluginActivity pluginActivity;

    @Override
    public AbsPluginActivity getPluginActivity() {
        return pluginActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted before anything can fail; onDestroy also runs after the finish below and
        // decrements the count, so the two calls stay paired.
        SingleProcessCounter.get().onActivityCreated();
        try {
            // The class from getReactActivity needs an accessible no-argument constructor; any
            // reflection failure finishes this activity with no page.
            pluginActivity = ReactSDK.INSTANCE.getReactInterface().getReactActivity().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            ReactLog.e(TAG, "create plugin activity failed", e);
            finish();
            return;
        }
        // attach runs before the plugin's onCreate, which uses getProxyActivity from its first
        // line.
        pluginActivity.attach(this);
        pluginActivity.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pluginActivity != null) {
            pluginActivity.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pluginActivity != null) {
            pluginActivity.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pluginActivity != null) {
            pluginActivity.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pluginActivity != null) {
            pluginActivity.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pluginActivity != null) {
            pluginActivity.onDestroy();
        }
        SingleProcessCounter.get().onActivityDestroyed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (pluginActivity != null) {
            pluginActivity.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The navigator gets each result before the page does; the page gets it only when it
        // exists.
        if (ReactSDK.INSTANCE.getNavigator() != null) {
            ReactSDK.INSTANCE.getNavigator().onActivityResult(this, requestCode, resultCode, data);
        }
        if (pluginActivity != null) {
            pluginActivity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pluginActivity != null) {
            pluginActivity.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // A plugin that returns true has handled the press; with no plugin, or a false return, the
        // normal back runs.
        if (pluginActivity == null || !pluginActivity.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Calls super directly rather than this class's onBackPressed, which would hand the press
        // to the plugin and React again and loop.
        super.onBackPressed();
    }
}
