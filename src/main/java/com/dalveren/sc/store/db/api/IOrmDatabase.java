package com.dalveren.sc.store.db.api;

/**
 * A database of the store framework that DatabaseUpgrader upgrades.
 */
public interface IOrmDatabase {

}
