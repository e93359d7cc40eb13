/*
 * Static upgrade entry point for an ORM database; its body runs no statements.
 */
package database;

import com.dalveren.sc.store.db.api.IOrmDatabase;
import com.dalveren.sc.store.db.assit.DatabaseUpgradeException;

public final class DatabaseUpgrader<S> {
    public static void upgrade(IOrmDatabase iOrmDatabase) throws DatabaseUpgradeException {
    }
}
