package com.dalveren.sc.store.db.api;

/**
 * A database of the store framework.
 */
public interface StoreDatabase {

}
