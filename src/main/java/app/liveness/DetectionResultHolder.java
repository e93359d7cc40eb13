/*
 * Wraps one DetectionResult reference that callers read and replace through the public field or
 * the accessors.
 */
package app.liveness;

import detection.DetectionResult;

public class DetectionResultHolder {

    public DetectionResult result;

    public DetectionResultHolder(DetectionResult result) {
        this.result = result;
    }

    public DetectionResult getResult() {
        return result;
    }

    public void setResult(DetectionResult result) {
        this.result = result;
    }
}
