/*
 * Open helper that DbHelper uses to open the database by name. Both constructors pass their
 * arguments straight to the parent.
 */
package com.elvanor.camighty.android.model.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvanor.camighty.android.model.all.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class DbOpenHelper extends DaoMaster.DevOpenHelper {

    public DbOpenHelper(Context context, String name) {
        super(context, name);
    }

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Upgrade handling is entirely the parent's; this override forwards the version pair
     * unchanged.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
