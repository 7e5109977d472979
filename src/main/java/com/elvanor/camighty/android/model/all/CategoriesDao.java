/*
 * Maps Categories objects to rows of the CATEGORIES table for greenDAO. The id field is the
 * primary key in column 0 and the name is in column 1. The bindValues methods write an entity into
 * an insert or update statement. The readEntity methods and readKey read it back from a cursor,
 * starting at the given column offset. Because the id is a primitive long, every entity counts as
 * already having a key.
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
 * DAO of the CATEGORIES table, written by hand in the form greenDAO's generator gives.
 */
public class CategoriesDao extends AbstractDao<Categories, Long> {

    public static final String TABLENAME = "CATEGORIES";

    public static class Properties {
        /**
         * The id is a primitive long stored in the _id column, so a Categories object can never
         * carry a null key.
         */
        public static final Property Id = new Property(0, long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public CategoriesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // _id is NOT NULL because the primitive id always has a value; a new Categories keeps the
        // default id 0 unless it is set.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CATEGORIES\" (\"_id\" INTEGER PRIMARY KEY NOT NULL, \"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORIES\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Categories entity) {
        // Clearing first stops a name bound for an earlier entity from staying on a reused
        // statement. A null name is then left unbound and is stored as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Categories entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) {
            stmt.bindString(2, entity.getName());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    public Categories readEntity(Cursor cursor, int offset) {
        // Offset is the cursor column of _id and offset + 1 is NAME. A NULL name comes back as
        // null, not as an empty string.
        return new Categories(cursor.getLong(offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, Categories entity, int offset) {
        entity.setId(cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Categories entity, long rowId) {
        // Writes the SQLite row id back into the entity, so after an insert the object holds the
        // key the database used.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Categories entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Categories entity) {
        // Always true, because the primitive id cannot be null. Inserts therefore bind the
        // entity's own id, including 0 if it was never set.
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
