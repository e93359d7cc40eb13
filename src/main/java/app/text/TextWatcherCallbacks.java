/*
 * Static targets for TextWatcherListener's default methods. Each ignores its arguments, so any
 * callback a listener leaves unoverridden has no effect.
 */
package app.text;

import android.text.Editable;

/**
 * No-op bodies for the {@link TextWatcherListener} callbacks.
 */
public final class TextWatcherCallbacks {

    public static void onTextChanged(TextWatcherListener context, CharSequence s, int start, int before, int count) {
    }

    public static void beforeTextChanged(TextWatcherListener context, CharSequence s, int start, int count, int after) {
    }

    public static void afterTextChanged(TextWatcherListener context, Editable s) {
    }

}
