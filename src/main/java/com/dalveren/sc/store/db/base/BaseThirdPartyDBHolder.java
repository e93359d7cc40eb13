/*
 * Holds one lazily created database per holder: getDB builds it through the subclass, and closeDB
 * or deleteDB clears it so the next getDB builds a new one.
 */
package com.dalveren.sc.store.db.base;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class BaseThirdPartyDBHolder<DB> {

    public volatile DB mDB;

    @NonNull
    public abstract DB createDBInternal();

    public abstract void deleteDBInternal();

    public abstract void closeDBInternal();

    @NonNull
    public DB getDB() {
        // Double-checked locking on a volatile field. Only the first caller creates the database,
        // and a null from createDBInternal throws.
        if (mDB == null) {
            synchronized (this) {
                if (mDB == null) {
                    mDB = Objects.requireNonNull(createDBInternal());
                }
            }
        }
        return mDB;
    }

    public synchronized void closeDB() {
        closeDBInternal();
        mDB = null;
    }

    public synchronized void deleteDB() {
        deleteDBInternal();
        mDB = null;
    }

}
