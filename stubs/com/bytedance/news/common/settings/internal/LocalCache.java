// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// the last settings answer for each settings id, kept in SharedPreferences.
package com.bytedance.news.common.settings.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.news.common.settings.api.SettingsData;

import org.json.JSONObject;

public class LocalCache {
    private static volatile LocalCache sInstance;
    private final SharedPreferences mPrefs;

    private LocalCache(Context context) {
        mPrefs = context.getSharedPreferences("__settings_local_cache", Context.MODE_PRIVATE);
    }

    public static LocalCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocalCache.class) {
                if (sInstance == null) {
                    sInstance = new LocalCache(context);
                }
            }
        }
        return sInstance;
    }

    public SettingsData getLocalSettingsData(String settingsId) {
        String app = mPrefs.getString("app_" + settingsId, null);
        if (app == null) {
            return null;
        }
        try {
            String user = mPrefs.getString("user_" + settingsId, null);
            return new SettingsData(new JSONObject(app), user == null ? null : new JSONObject(user));
        } catch (Exception e) {
            return null;
        }
    }

    public void saveLocalSettingsData(String settingsId, SettingsData data) {
        if (data == null || data.getAppSettings() == null) {
            return;
        }
        mPrefs.edit().putString("app_" + settingsId, data.getAppSettings().toString())
                .putString("user_" + settingsId, data.getUserSettings() == null ? null : data.getUserSettings().toString())
                .putString("token_" + settingsId, data.getToken())
                .apply();
    }

    /** Token of the cached answer for the id, or null. */
    public String getToken(String settingsId) {
        return mPrefs.getString("token_" + settingsId, null);
    }
}
