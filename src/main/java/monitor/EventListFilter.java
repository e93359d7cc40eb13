/*
 * Predicate that decides whether a whole non-null list of events is accepted.
 */
package monitor;

import androidx.annotation.NonNull;

import java.util.List;

public interface EventListFilter {
    boolean accept(@NonNull List<MonitorEvent> list);
}
