package app.scanner.tool;

import androidx.annotation.NonNull;

/**
 * What every scan tool keeps: the latest preview data with its time, the scan region's corner and
 * the trigger type. A tool is tagged by its class name.
 */
public abstract class BaseScanTool implements ScanTool {

    public long previewTimestamp;
    public float[] previewData;
    public int regionLeft;
    public int regionTop;
    public int triggerType;

    @NonNull
    @Override
    public String getTag() {
        return getClass().getSimpleName();
    }

    @NonNull
    public String getDefaultName() {
        return "default";
    }

    @Override
    public void setPreviewData(long timestamp, @NonNull float[] data) {
        previewTimestamp = timestamp;
        previewData = data;
    }

    @Override
    public void setRegion(int left, int top) {
        regionLeft = left;
        regionTop = top;
    }

    @Override
    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    @Override
    public void onDestroy() {
        previewData = null;
    }
}
