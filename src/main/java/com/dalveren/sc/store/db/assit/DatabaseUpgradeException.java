package com.dalveren.sc.store.db.assit;

/**
 * A database that could not be brought to its entities' schema.
 */
public class DatabaseUpgradeException extends RuntimeException {

    public DatabaseUpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
