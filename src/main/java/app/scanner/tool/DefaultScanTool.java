/*
 * Provides a ScanTool whose name is BaseScanTool's default name.
 */
package app.scanner.tool;

import androidx.annotation.NonNull;

public final class DefaultScanTool extends BaseScanTool {

    @NonNull
    @Override
    public String getName() {
        return getDefaultName();
    }
}
