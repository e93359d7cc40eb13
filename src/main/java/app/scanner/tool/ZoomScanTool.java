/*
 * Adds a settable, readable zoom value to the ScanTool contract.
 */
package app.scanner.tool;

public interface ZoomScanTool extends ScanTool {
    void setZoom(float zoom);

    float getZoom();
}
