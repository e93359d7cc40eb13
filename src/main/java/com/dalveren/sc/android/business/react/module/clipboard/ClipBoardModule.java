/*
 * Gives JavaScript read and write access to the clipboard as a React Native native module; each
 * call fetches the system ClipboardManager from the application context and works on its primary
 * clip.
 */
package com.dalveren.sc.android.business.react.module.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS's clipboard ("SCSPClipBoardModule"): setString copies a text, getString answers the copied
 * text ("" when the clipboard holds none).
 */
public class ClipBoardModule extends ReactContextBaseJavaModule {
    /**
     * JavaScript finds the module under this name in NativeModules, so changing it breaks callers.
     */
    public static final String NAME = "SCSPClipBoardModule";

    public ClipBoardModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    private ClipboardManager getClipboard() {
        return (ClipboardManager) getReactApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @ReactMethod
    public void setString(String text) {
        // Replaces whatever is on the clipboard with a plain-text clip whose label is null.
        getClipboard().setPrimaryClip(ClipData.newPlainText(null, text));
    }

    @ReactMethod
    public void getString(Promise promise) {
        ClipData clip = getClipboard().getPrimaryClip();
        // Only the first item is read; a missing clip, an empty clip or an item with no text (such
        // as one holding only a URI) all resolve "" rather than rejecting.
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        promise.resolve(text == null ? "" : text.toString());
    }
}
