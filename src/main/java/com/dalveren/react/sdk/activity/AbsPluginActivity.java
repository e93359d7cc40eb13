package com.dalveren.react.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * A screen that lives inside a ProxyActivity: the proxy hands on its lifecycle and results, and
 * the plugin draws into it.
 */
public abstract class AbsPluginActivity {
    private ProxyActivity proxyActivity;

    void attach(ProxyActivity proxyActivity) {
        this.proxyActivity = proxyActivity;
    }

    public ProxyActivity getProxyActivity() {
        return proxyActivity;
    }

    public void setContentView(View view) {
        proxyActivity.setContentView(view);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * True when the plugin took the back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
