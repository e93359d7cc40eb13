package com.dalveren.react.sdk.activity;

/**
 * A ProxyActivity with a transparent window (set by its theme in the manifest), for pages that
 * show over the screen below.
 */
public class TransparentProxyActivity extends ProxyActivity {
}
