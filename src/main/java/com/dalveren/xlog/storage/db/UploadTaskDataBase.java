/*
 * Room database over the UploadTaskEntity and ProcessObject tables at schema version 1, with
 * schema export off, implemented by UploadTaskDataBase_Impl.
 */
package com.dalveren.xlog.storage.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import xlogentity.ProcessObject;
import xlogentity.UploadTaskEntity;

@Database(entities = {UploadTaskEntity.class, ProcessObject.class}, version = 1, exportSchema = false)
public abstract class UploadTaskDataBase extends RoomDatabase {

}
