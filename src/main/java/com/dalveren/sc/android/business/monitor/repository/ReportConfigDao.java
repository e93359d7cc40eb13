/*
 * Maps ResultCodes entities to the _db_monitor_report_config_ table for greenDAO. The entity's
 * key, type, name and codes map onto the id, eventType, api and codes columns in that order. This
 * order must match across Properties, CREATE TABLE, bind indices and cursor offsets. The codes
 * list is stored as one comma-separated text value through codeConverter and split back into
 * integers when rows are read.
 */
package com.dalveren.sc.android.business.monitor.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import eventcache.DaoSession;
import eventcache.ResultCodes;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

public class ReportConfigDao extends AbstractDao<ResultCodes, Long> {

    public static final String TABLENAME = "_db_monitor_report_config_";

    /**
     * Properties of entity ResultCodes.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id_");
        /**
         * CacheManager2 filters on this and Api together to find a configuration.
         */
        public final static Property EventType = new Property(1, int.class, "eventType", false, "_eventType_");
        public final static Property Api = new Property(2, String.class, "api", false, "_api_");
        public final static Property Codes = new Property(3, String.class, "codes", false, "_codes_");
    }


    public ReportConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // There is no unique constraint on event type and api, so duplicate pairs can be stored
        // unless callers check first, as saveReportConfigs does.
        db.execSQL("CREATE TABLE " + constraint + "\"_db_monitor_report_config_\" (" + //
                "\"_id_\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"_eventType_\" INTEGER NOT NULL ," + // 1: eventType
                "\"_api_\" TEXT," + // 2: api
                "\"_codes_\" TEXT);"); // 3: codes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"_db_monitor_report_config_\"";
        db.execSQL(sql);
    }

    /**
     * Shared by both bind overloads and both readEntity methods of this DAO instance.
     */
    public final Convertor.CodeListConverter codeConverter = new Convertor.CodeListConverter();

    @Override
    public final void bindValues(DatabaseStatement stmt, ResultCodes entity) {
        // Clears earlier values so that any null field below ends up as NULL.
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String api = entity.getName();
        if (api != null) {
            stmt.bindString(3, api);
        }
 
        List<Integer> codes = entity.getCodes();
        if (codes != null) {
            // [200, 404] is stored as "200,404"; an empty list is stored as an empty string, not
            // NULL.
            stmt.bindString(4, codeConverter.join(codes));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ResultCodes entity) {
        // Same binding as the DatabaseStatement overload; both must be kept in step.
        stmt.clearBindings();
 
        Long id = entity.getKey();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String api = entity.getName();
        if (api != null) {
            stmt.bindString(3, api);
        }
 
        List<Integer> codes = entity.getCodes();
        if (codes != null) {
            stmt.bindString(4, codeConverter.join(codes));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ResultCodes readEntity(Cursor cursor, int offset) {
        // A NULL codes column gives a null list, while an empty string gives an empty list, so
        // null and an empty list round-trip to different values.
        ResultCodes entity = new ResultCodes( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // eventType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // api
            cursor.isNull(offset + 3) ? null : codeConverter.split(cursor.getString(offset + 3)) // codes
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, ResultCodes entity, int offset) {
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Applies the same decoding as above to an existing entity.
        entity.setCodes(cursor.isNull(offset + 3) ? null : codeConverter.split(cursor.getString(offset + 3)));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(ResultCodes entity, long rowId) {
        // Writes the new row id into the entity so a later update or delete targets that row.
        entity.setKey(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ResultCodes entity) {
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ResultCodes entity) {
        // A ResultCodes with no key has not been inserted yet.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Needed for the update() calls in CacheManager2.saveReportConfigs.
        return true;
    }

}
