/*
 * Maps DbCache entities to rows of the _db_monitor_cache_ SQLite table for greenDAO. Property
 * ordinals, the CREATE TABLE column order, statement bind indices and cursor offsets all follow
 * one order: id, type, clazz, uniqueId, createTime, totalBytes. Any column change must be made in
 * all four places. The entity's cacheId, className, payload, timestamp and content map onto the
 * id, clazz, uniqueId, createTime and totalBytes columns.
 */
package com.dalveren.sc.android.business.monitor.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import eventcache.DaoSession;
import eventcache.DbCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DBCacheDao extends AbstractDao<DbCache, Long> {

    public static final String TABLENAME = "_db_monitor_cache_";

    /**
     * Properties of entity DbCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index used when reading cursors; true marks id as the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id_");
        public final static Property Type = new Property(1, int.class, "type", false, "_type_");
        public final static Property Clazz = new Property(2, String.class, "clazz", false, "_class_");
        public final static Property UniqueId = new Property(3, String.class, "uniqueId", false, "_unique_id_");
        public final static Property CreateTime = new Property(4, long.class, "createTime", false, "_create_time_");
        public final static Property TotalBytes = new Property(5, byte[].class, "totalBytes", false, "_total_bytes_");
    }


    public DBCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, running this on an existing table does nothing; onCreate passes false, so
        // there the SQL fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Type and create time are NOT NULL and are always bound from primitives; the other
        // columns take NULL when the entity field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"_db_monitor_cache_\" (" + //
                "\"_id_\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"_type_\" INTEGER NOT NULL ," + // 1: type
                "\"_class_\" TEXT," + // 2: clazz
                "\"_unique_id_\" TEXT," + // 3: uniqueId
                "\"_create_time_\" INTEGER NOT NULL ," + // 4: createTime
                "\"_total_bytes_\" BLOB);"); // 5: totalBytes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_db_monitor_cache_\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, DbCache entity) {
        // The statement is reused across entities, so old values must be cleared; any field
        // skipped below is then bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getCacheId();
        if (id != null) {
            // Bind indices start at 1, one past the property ordinal. A null id leaves the column
            // NULL, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String clazz = entity.getClassName();
        if (clazz != null) {
            stmt.bindString(3, clazz);
        }
 
        String uniqueId = entity.getPayload();
        if (uniqueId != null) {
            stmt.bindString(4, uniqueId);
        }
        stmt.bindLong(5, entity.getTimestamp());
 
        byte[] totalBytes = entity.getContent();
        if (totalBytes != null) {
            stmt.bindBlob(6, totalBytes);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, DbCache entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type; both
        // must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getCacheId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String clazz = entity.getClassName();
        if (clazz != null) {
            stmt.bindString(3, clazz);
        }
 
        String uniqueId = entity.getPayload();
        if (uniqueId != null) {
            stmt.bindString(4, uniqueId);
        }
        stmt.bindLong(5, entity.getTimestamp());
 
        byte[] totalBytes = entity.getContent();
        if (totalBytes != null) {
            stmt.bindBlob(6, totalBytes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so every read adds it instead
        // of using fixed positions.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbCache readEntity(Cursor cursor, int offset) {
        // A NULL in a nullable column gives a null field; type and create time are read as plain
        // numbers.
        DbCache entity = new DbCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // clazz
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uniqueId
            cursor.getLong(offset + 4), // createTime
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5) // totalBytes
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, DbCache entity, int offset) {
        // Refills an existing entity in place, in the same column order as the constructor call
        // above.
        entity.setCacheId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPayload(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.getLong(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(DbCache entity, long rowId) {
        // Stores the SQLite row id in the entity after insert, so later updates and deletes find
        // the row.
        entity.setCacheId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbCache entity) {
        if(entity != null) {
            return entity.getCacheId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbCache entity) {
        // An entity with no cacheId has not been stored yet.
        return entity.getCacheId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Allows update() on these entities.
        return true;
    }

}
