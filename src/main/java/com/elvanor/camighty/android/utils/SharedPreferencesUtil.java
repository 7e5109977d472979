/*
 * Process-wide wrapper over the app's default SharedPreferences, reached through getInstance after
 * init has stored a single instance in a static field. Every put and clear goes through one shared
 * Editor and is committed synchronously, so the value is on disk when the call returns, and reads
 * go straight to the preferences object.
 */
package com.elvanor.camighty.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor edit;
    private static SharedPreferencesUtil sharedPreferencesUtil;
    private Context context;
    /**
     * Private, so instances come only from init; the editor is created once and reused by every
     * write.
     */
    private SharedPreferencesUtil(Context context) {
        this.context=context;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
        edit=sharedPreferences.edit();
    }

    /**
     * Each call builds a new instance and replaces the old one; the given context is kept for as
     * long as that static instance lives.
     */
    public static void init(Context context) {
        sharedPreferencesUtil=new SharedPreferencesUtil(context);
    }

    public static SharedPreferencesUtil getInstance() {
        // Throws instead of creating lazily, because no context is available here.
        if (sharedPreferencesUtil==null)
            throw  new RuntimeException("Must run init(Application application) before an instance can be obtained");

        return sharedPreferencesUtil;
    }

    public void putSharedPreferencesInt(String key,int value) {
        edit.putInt(key, value);
        edit.commit();
    }

    public void putSharedPreferencesBoolean(String key,boolean value){
        edit.putBoolean(key,value);
        edit.commit();
    }

    public void putSharedPreferencesString(String key,String value){
        edit.putString(key,value);
        edit.commit();
    }

    public void putSharedPreferencesFloat(String key,float value){
        edit.putFloat(key,value);
        edit.commit();
    }

    public void putSharedPreferencesLong(String key,long value){
        edit.putLong(key,value);
        edit.commit();
    }

    public long getSharedPreferencesLong(String key,long defValue){
        return sharedPreferences.getLong(key,defValue);
    }

    public float getSharedPreferencesFloat(String key,float defValue){
        return sharedPreferences.getFloat(key,defValue);
    }

    public String getSharedPreferencesString(String key,String defValue){
        return sharedPreferences.getString(key,defValue);
    }

    public int getSharedPreferencesInt(String key,int defValue){
        return sharedPreferences.getInt(key,defValue);
    }

    public boolean getSharedPreferencesBoolean(String key,boolean defValue){
        return sharedPreferences.getBoolean(key,defValue);
    }

    /**
     * Removes every key of the default file, including the camera uri saved by
     * ImageFilePickerUtil.
     */
    public void clearData() {
        edit.clear();
        edit.commit();
    }

    public void clearSavedPost() {
        edit.remove("post");
        edit.commit();
    }

    /**
     * clear the data from RateThisApp shared preferences file
     */
    void clearRateAppData() {
        // Mode 0 is MODE_PRIVATE, and apply writes in the background, unlike the commit used by
        // the other writes.
        SharedPreferences.Editor editor = context.getSharedPreferences("RateThisApp", 0).edit();
        editor.clear();
        editor.apply();
    }
}
