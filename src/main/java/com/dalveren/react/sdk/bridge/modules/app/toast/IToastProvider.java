package com.dalveren.react.sdk.bridge.modules.app.toast;

/**
 * How the app shows a toast that a React page asks for.
 */
public interface IToastProvider {
    void showToast(String message);
}
