/*
 * Common contract for components set up from a non-null Context plus an optional ToggleState that
 * may be null.
 */
package store;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.toggle.ToggleState;

public interface ContextInitializer {
    void initialize(@NonNull Context context, @Nullable ToggleState toggleState);
}
