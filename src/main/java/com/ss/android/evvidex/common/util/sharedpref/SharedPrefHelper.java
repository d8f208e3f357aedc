package com.ss.android.evvidex.common.util.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.evvidex.application.EvviDexApplication;

/**
 * Access to the app's preferences: the main file ("evvidex_settings") unless a file name is
 * given.
 */
public class SharedPrefHelper {
    private static final String DEFAULT_NAME = "evvidex_settings";
    private static final SharedPrefHelper sInstance = new SharedPrefHelper();

    public static SharedPrefHelper getInstance() {
        return sInstance;
    }

    private SharedPrefHelper() {
    }

    public SharedPreferences getSp() {
        return getSp(DEFAULT_NAME);
    }

    public SharedPreferences getSp(String name) {
        return EvviDexApplication.instance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getSp().edit();
    }

    public SharedPreferences.Editor getEditor(String name) {
        return getSp(name).edit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        return getSp(name).getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public String getString(String name, String key, String defValue) {
        return getSp(name).getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    public long getLong(String name, String key, long defValue) {
        return getSp(name).getLong(key, defValue);
    }
}
