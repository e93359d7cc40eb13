/*
 * Holds a batch size of 50, boxed as a Long.
 */
package app.storage;

public final class StorageConstants {
    public static final Long BATCH_SIZE = 50L;
}
