// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// per storage: the version of the settings interface that wrote it and the token of the answer it holds.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class MetaInfo {
    private static volatile MetaInfo sInstance;
    private final SharedPreferences mPrefs;
    private final Context mContext;

    private MetaInfo(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("__settings_meta", Context.MODE_PRIVATE);
    }

    public static MetaInfo getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MetaInfo.class) {
                if (sInstance == null) {
                    sInstance = new MetaInfo(context);
                }
            }
        }
        return sInstance;
    }

    public int getSettingsVersion(String storageKey) {
        return mPrefs.getInt("version_" + storageKey, 0);
    }

    public void setSettingsVersion(String storageKey, int version) {
        mPrefs.edit().putInt("version_" + storageKey, version).apply();
    }

    /** True when the storage holds another answer than the one cached for the settings id. */
    public boolean needUpdate(String storageKey, String settingsId) {
        String latest = LocalCache.getInstance(mContext).getToken(settingsId);
        return latest != null && !latest.equals(mPrefs.getString("token_" + storageKey, null));
    }

    public void setStorageKeyUpdateToken(String storageKey, String token) {
        mPrefs.edit().putString("token_" + storageKey, token).apply();
    }

    public boolean isOneSpMigrateDone(String storageKey) {
        return mPrefs.getBoolean("one_sp_" + storageKey, false);
    }

    public void setOneSpMigrateDone(String storageKey) {
        mPrefs.edit().putBoolean("one_sp_" + storageKey, true).apply();
    }
}
