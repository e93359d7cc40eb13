package app.scanner.tool;

import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import res.ScannerStyleable;

public class ScanToolLoader {

    public ScanTool scanTool = null;

    public ScanToolLoader(@NonNull TypedArray typedArray) {
        String name = typedArray.getString(ScannerStyleable.scanToolClass);

        // Falls back to the default tool when the configured class cannot be created
        try {
            Class<?> clz = Class.forName(name);
            // A missing attribute, an unknown class, or a class that is not a ScanTool all end in
            // the fallback below.
            scanTool = (ScanTool) clz.newInstance();
        } catch (Exception e) {
            scanTool = new DefaultScanTool();
        }
    }

    @NonNull
    public ScanTool getScanTool() {
        return scanTool;
    }
}
