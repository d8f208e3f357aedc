/*
 * Adapts one Android SharedPreferences file, opened by name in private mode, to the SharedStorage
 * interface; each method forwards directly to that file.
 */
package cn.lorriren.utils.property;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

public class SharePreferenceStorage implements SharedStorage {

    private SharedPreferences pref;

    public SharePreferenceStorage(Context ctx, String name) {
        // Every instance opened with the same name shares the same underlying preferences.
        pref = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return pref.getBoolean(key, def);
    }

    @Override
    public boolean contains(String key) {
        return pref.contains(key);
    }

    @Override
    public float getFloat(String key, float def) {
        return pref.getFloat(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return pref.getLong(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return pref.getInt(key, def);
    }

    @Override
    public String getString(String key, @Nullable String def) {
        return pref.getString(key, def);
    }

    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> def) {
        return pref.getStringSet(key, def);
    }

    @Override
    public Map<String, ?> getAll() {
        return pref.getAll();
    }

    @Override
    public SharedPreferences.Editor edit() {
        // Edits become visible only after commit() or apply() on the returned editor;
        // PropertyStore uses commit(), which writes synchronously.
        return pref.edit();
    }
}
