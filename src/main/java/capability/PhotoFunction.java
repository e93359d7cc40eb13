package capability;

/**
 * Marks a camera action that takes photos.
 */
public interface PhotoFunction {
}
