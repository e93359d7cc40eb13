package com.dalveren.sc.store.db.api;

/**
 * An entity whose primary key is one number; the DAO writes the row id back into it after an
 * insert.
 */
public interface ISingleNumberPKEntity {
    long getId();

    void setId(long id);
}
