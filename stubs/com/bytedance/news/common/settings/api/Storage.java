// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// the key/value store one settings interface keeps its values in.
package com.bytedance.news.common.settings.api;

public interface Storage {
    boolean contains(String key);

    String getString(String key);

    int getInt(String key);

    long getLong(String key);

    boolean getBoolean(String key);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putBoolean(String key, boolean value);

    /** Writes the puts since the last apply. */
    void apply();
}
