package detection;

/** The liveness check's result that DetectionResultHolder boxes; no caller reads a member of it. */
public class DetectionResult {
}
