package capability;

/**
 * Marks a camera action that records videos.
 */
public interface VideoFunction {
}
