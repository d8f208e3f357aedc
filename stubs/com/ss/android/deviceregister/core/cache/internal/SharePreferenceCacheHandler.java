// Stand-in for the maker's device-registration SDK (com.ss.android.deviceregister), which no registry serves: the
// link of the id chain kept in the app's SharedPreferences.
package com.ss.android.deviceregister.core.cache.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceCacheHandler extends CacheHelper {
    private final SharedPreferences mSp;

    public SharePreferenceCacheHandler(Context context) {
        mSp = context.getSharedPreferences("device_register_cache", Context.MODE_PRIVATE);
    }

    @Override
    protected String get(String key) {
        return mSp.getString(key, null);
    }

    @Override
    protected void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }
}
