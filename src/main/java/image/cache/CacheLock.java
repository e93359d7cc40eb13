package image.cache;

/**
 * The lock that the image memory caches synchronize on while they are created.
 */
public final class CacheLock {
    private CacheLock() {
    }
}
