/*
 * Static helper that returns every row of the given DAO via its queryAll.
 */
package database;

import com.dalveren.sc.store.db.api.IDao;

import java.util.List;

public final class DaoUtils<T> {
    public static List queryAll(IDao iDao) {
        return iDao.queryAll();
    }
}
