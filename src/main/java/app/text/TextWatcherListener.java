package app.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher whose callbacks default to TextWatcherCallbacks, so a listener overrides only the
 * ones it needs.
 */
public interface TextWatcherListener extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        TextWatcherCallbacks.beforeTextChanged(this, s, start, count, after);
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
        TextWatcherCallbacks.onTextChanged(this, s, start, before, count);
    }

    @Override
    default void afterTextChanged(Editable s) {
        TextWatcherCallbacks.afterTextChanged(this, s);
    }
}
