/*
 * Adds a settable, readable exposure value to the zoom contract.
 */
package app.scanner.tool;

public interface ExposureScanTool extends ZoomScanTool {
    void setExposure(float exposure);

    float getExposure();
}
