/*
 * Base type for monitor events, each exposing a non-null name and an integer type.
 */
package monitor;

import androidx.annotation.NonNull;

public abstract class MonitorEvent {
    @NonNull
    public abstract String getName();

    public abstract int getType();
}
