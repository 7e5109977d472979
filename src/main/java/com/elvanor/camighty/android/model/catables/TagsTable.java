/*
 * Static write and full-table read helpers for Tags, built the same way and on the same DbHelper
 * session, which must already be initialised.
 */
package com.elvanor.camighty.android.model.catables;

import com.elvanor.camighty.android.model.all.Tags;
import com.elvanor.camighty.android.model.local.DbHelper;

import java.util.ArrayList;

public class TagsTable {

    public TagsTable() {

    }

    /**
     * A row with the same key is replaced rather than added twice.
     */
    public static void insertOrReplace(Tags tags) {
        DbHelper.getInstance().getDaoSession().getTagsDao().insertOrReplace(tags);
    }

    public static ArrayList<Tags> getTagsListFromDb() {
        return (ArrayList<Tags>) DbHelper.getInstance().getDaoSession().getTagsDao().queryBuilder().build().list();
    }
}
