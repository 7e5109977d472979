/*
 * Static helpers that write and read Categories rows through the shared DbHelper session.
 * DbHelper.init must have run first, or getInstance throws IllegalStateException.
 */
package com.elvanor.camighty.android.model.catables;

import com.elvanor.camighty.android.model.all.Categories;
import com.elvanor.camighty.android.model.local.DbHelper;

import java.util.ArrayList;

public class CategoriesTable {

    public CategoriesTable() {

    }

    public static void insertOrReplace(Categories categories) {
        DbHelper.getInstance().getDaoSession().getCategoriesDao().insertOrReplace(categories);
    }

    /**
     * The query has no conditions or ordering, so it returns every stored row.
     */
    public static ArrayList<Categories> getCategoriesListFromDb() {
        return (ArrayList<Categories>) DbHelper.getInstance().getDaoSession().getCategoriesDao().queryBuilder().build().list();
    }
}
