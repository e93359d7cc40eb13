package app.text;

import android.text.TextWatcher;

/**
 * Adds no members; it only gives TextWatcher a local name.
 */
public interface TextWatcherListener extends TextWatcher {
}
