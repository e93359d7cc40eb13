/*
 * Contract for the tracking service: it is initialized with a context, switched between foreground
 * and background through schedule, and reports click, custom, view and performance events whose
 * data is passed as strings.
 */
package tracking2;

import android.content.Context;

import androidx.annotation.NonNull;

public interface TrackerService {

    void initialize(@NonNull Context context);

    void setConfigInstance(@NonNull Context context);

    void schedule(boolean visible);

    void trackClickEvent(String pageType, String pageSection, String targetType, String data);

    void trackCustomEvent(String eventName, String pageType, String pageSection, String targetType, String data);

    void trackPerf(int type, String name, String data, String extra);

    void trackPvEvent(String pageType, String pageSection, String targetType, String data);
}
