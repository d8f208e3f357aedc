// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// a Storage in one SharedPreferences file.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.Storage;

public class SharedPreferencesStorage implements Storage {
    private final SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    public SharedPreferencesStorage(Context context, String name) {
        mPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean contains(String key) {
        return mPrefs.contains(key);
    }

    @Override
    public String getString(String key) {
        return mPrefs.getString(key, "");
    }

    @Override
    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return mPrefs.getLong(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    @Override
    public synchronized void putString(String key, String value) {
        editor().putString(key, value);
    }

    @Override
    public synchronized void putInt(String key, int value) {
        editor().putInt(key, value);
    }

    @Override
    public synchronized void putLong(String key, long value) {
        editor().putLong(key, value);
    }

    @Override
    public synchronized void putBoolean(String key, boolean value) {
        editor().putBoolean(key, value);
    }

    @Override
    public synchronized void apply() {
        if (mEditor != null) {
            mEditor.apply();
            mEditor = null;
        }
    }

    private SharedPreferences.Editor editor() {
        if (mEditor == null) {
            mEditor = mPrefs.edit();
        }
        return mEditor;
    }
}
