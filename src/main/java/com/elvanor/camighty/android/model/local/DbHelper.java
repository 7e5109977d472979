/*
 * Process-wide holder of one greenDAO DaoSession on the writable database file ca.db. init creates
 * it once, getInstance throws until init has run, and CategoriesTable and TagsTable reach their
 * DAOs through this session.
 */
package com.elvanor.camighty.android.model.local;

import android.content.Context;

import com.elvanor.camighty.android.model.all.DaoMaster;
import com.elvanor.camighty.android.model.all.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

public class DbHelper {

    private static final String DATABASE_NAME = "ca.db";
    private static DbHelper dbHelper;
    private DaoSession daoSession;

    /**
     * Opens the database for writing right away, so the file open, and creation on first use,
     * happen on the calling thread.
     */
    private DbHelper(Context context) {
        DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DATABASE_NAME);
        Database database = dbOpenHelper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /**
     * Only the first call's context is used; later calls keep the existing instance.
     */
    public static void init(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
    }

    public static DbHelper getInstance() {
        if (dbHelper == null) {
            throw new IllegalStateException("DbHelper Instance is null");
        }
        return dbHelper;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @SuppressWarnings("unused")
    public static void clearDb() {
        for (AbstractDao daos : getInstance().getDaoSession().getAllDaos()) {
            daos.deleteAll();
        }
    }
}
