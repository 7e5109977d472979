package com.elvanor.camighty.android;

import android.app.Application;

import com.elvanor.camighty.android.model.local.DbHelper;
import com.elvanor.camighty.android.utils.SharedPreferencesUtil;

/**
 * Readies the preferences and the local database before any screen opens.
 */
public class CAMightyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtil.init(this);
        DbHelper.init(this);
    }
}
