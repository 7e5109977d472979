/*
 * Maps Tags objects to the TAGS table for greenDAO, with _id in column 0, NAME in column 1 and
 * SLUG in column 2. Each field is nullable, so every bind skips null values and every read turns
 * NULL back into null. Unlike Categories, a tag without an id gets its key from SQLite on insert.
 * updateKeyAfterInsert then copies that key back into the object.
 */
package com.elvanor.camighty.android.model.all;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the TAGS table, written by hand in the form greenDAO's generator gives.
 */
public class TagsDao extends AbstractDao<Tags, Long> {

    public static final String TABLENAME = "TAGS";

    public static class Properties {
        /**
         * A boxed Long key, so a Tags object can exist before it has a key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property Slug = new Property(2, String.class, "slug", false, "SLUG");
    }

    public TagsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id has no NOT NULL, so inserting a NULL _id lets SQLite choose a new row id.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TAGS\" (\"_id\" INTEGER PRIMARY KEY, \"NAME\" TEXT, \"SLUG\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAGS\"");
    }


    @Override
    protected void bindValues(DatabaseStatement stmt, Tags entity) {
        // Clearing first matters because each null field below is skipped, not bound. Without it,
        // a value bound for an earlier entity would be written in its place.
        stmt.clearBindings();
        // A null id is left unbound, so it is stored as NULL and SQLite assigns the key.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getSlug() != null) stmt.bindString(3, entity.getSlug());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Tags entity) {
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getSlug() != null) stmt.bindString(3, entity.getSlug());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL _id instead of the 0 that getLong would give.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Tags readEntity(Cursor cursor, int offset) {
        // Reuses readKey so a NULL _id becomes a null id here as well.
        return new Tags(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, Tags entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSlug(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Tags entity, long rowId) {
        // Stores the row id SQLite gave the insert, so a tag inserted with a null id holds its key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Tags entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Tags entity) {
        // A tag counts as having a key only when its id is set; a null id is treated as a new row.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
