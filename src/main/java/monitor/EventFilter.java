/*
 * Predicate that decides whether one non-null monitor event is accepted.
 */
package monitor;

import androidx.annotation.NonNull;

public interface EventFilter {
    boolean accept(@NonNull MonitorEvent event);
}
