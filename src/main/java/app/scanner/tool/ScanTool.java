/*
 * Defines the scanner tool contract: identity, timestamped preview frames, scan region, trigger
 * type and teardown through onDestroy.
 */
package app.scanner.tool;

import androidx.annotation.NonNull;

public interface ScanTool {

    @NonNull
    String getTag();

    @NonNull
    String getName();

    void setPreviewData(long timestamp, @NonNull float[] data);

    void setRegion(int left, int top);

    void setTriggerType(int triggerType);

    void onDestroy();
}
