/*
 * Builds a greenDAO session that holds two DAOs: one for DbCache event rows and one for
 * ResultCodes entries. The constructor takes each DAO's config from the supplied map and applies
 * the session's identity scope. It then creates the DAO and registers it against its entity class,
 * so generic session calls can find it.
 */
package eventcache;

import com.dalveren.sc.android.business.monitor.repository.DBCacheDao;
import com.dalveren.sc.android.business.monitor.repository.ReportConfigDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {
    public final DBCacheDao dbCacheDao;
    public final DaoConfig dbCacheDaoConfig;
    public final ReportConfigDao reportConfigDao;
    public final DaoConfig reportConfigDaoConfig;

    public DaoSession(Database database, IdentityScopeType identityScopeType, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map) {
        super(database);
        // The map must hold entries for both DAO classes; a missing entry makes map.get return
        // null and the constructor throws. Each config is cloned, then given the session's
        // identity scope, before its DAO is created.
        this.dbCacheDaoConfig = map.get(DBCacheDao.class).clone();
        this.dbCacheDaoConfig.initIdentityScope(identityScopeType);
        this.reportConfigDaoConfig = map.get(ReportConfigDao.class).clone();
        this.reportConfigDaoConfig.initIdentityScope(identityScopeType);
        this.dbCacheDao = new DBCacheDao(this.dbCacheDaoConfig, this);
        this.reportConfigDao = new ReportConfigDao(this.reportConfigDaoConfig, this);
        // DbCache is mapped to dbCacheDao and ResultCodes to reportConfigDao.
        registerDao(DbCache.class, this.dbCacheDao);
        registerDao(ResultCodes.class, this.reportConfigDao);
    }

    public DBCacheDao getDbCacheDao() {
        return this.dbCacheDao;
    }

    public ReportConfigDao getReportConfigDao() {
        return this.reportConfigDao;
    }
}
