package res;

import com.dalveren.servicepoint.R;

/**
 * Attributes of the scan view that names its scan tool.
 */
public final class ScannerStyleable {
    public static final int scanToolClass = R.styleable.ScanToolView_scanToolClass;

    private ScannerStyleable() {
    }
}
