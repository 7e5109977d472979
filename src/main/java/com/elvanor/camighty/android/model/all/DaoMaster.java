/*
 * Holds the schema version, creates and drops both tables, and opens DaoSession objects over one
 * Database. The constructor registers CategoriesDao and TagsDao so the config map holds an entry
 * for each, and newSession hands that map to DaoSession. OpenHelper creates the tables the first
 * time a database file is made. DevOpenHelper rebuilds them whenever the stored version differs.
 */
package com.elvanor.camighty.android.model.all;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's schema, in the form greenDAO's generator gives: it creates the tables and
 * opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * When this number is raised, an existing database is upgraded on open; with DevOpenHelper
     * that upgrade deletes every stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * Runs each DAO's createTable in turn; ifNotExists true skips tables that already exist
     * instead of failing.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CategoriesDao.createTable(db, ifNotExists);
        TagsDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CategoriesDao.dropTable(db, ifExists);
        TagsDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering here fills daoConfigMap; DaoSession looks up the config of each DAO in that
        // map.
        registerDaoClass(CategoriesDao.class);
        registerDaoClass(TagsDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Uses a session identity scope, so within one session a loaded row maps to one cached
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs on a brand new database, so the tables cannot exist yet and the plain CREATE
            // TABLE is used.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // IF EXISTS keeps the drop from failing on a missing table. Calling onCreate
            // afterwards gives empty tables in the current schema.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
