package cn.lorriren.utils.property;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * Key-value storage behind a PropertyStore.
 */
public interface SharedStorage {

    boolean getBoolean(String key, boolean def);

    boolean contains(String key);

    float getFloat(String key, float def);

    long getLong(String key, long def);

    int getInt(String key, int def);

    String getString(String key, @Nullable String def);

    Set<String> getStringSet(String key, @Nullable Set<String> def);

    Map<String, ?> getAll();

    SharedPreferences.Editor edit();
}
