/*
 * Implements DeepLinkSettings on top of a key-value Storage. The four getters read stored values
 * and fall back to the same defaults that the interface annotations declare. updateSettings writes
 * server values into that storage. The host list is stored as JSON text and parsed with Gson on
 * first read. The parsed list then stays in mCachedSettings until updateSettings stores a new list
 * and drops the cached copy. MetaInfo keeps three things under the storage key string: the
 * settings version, the update token and whether the one-SP migration has run. When no data is
 * passed in, updateSettings checks these to decide whether to reload from LocalCache.
 */
package com.bytedance.ug.sdk.deeplink.settings;

import androidx.annotation.Nullable;

import com.bytedance.frameworks.runtime.decouplingframework.ServiceManager;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.exposed.ExposedManager;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.JsonUtil;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.bytedance.news.common.settings.internal.MetaInfo;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DeepLinkSettings$$Impl implements DeepLinkSettings {
    private IEnsure iEnsure;
    /**
     * Compared with the version that MetaInfo holds for this storage key. A mismatch makes
     * updateSettings reload locally cached data and then record this value.
     */
    private static final int VERSION = -976978712;

    private static final Gson GSON = new Gson();
    private Storage mStorage;
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap<>();

    /**
     * Holds parsed values so that the Gson parse runs once per stored value. Only the host list is
     * kept here.
     */
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap<>();

    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(final Class<T> clz) {
           return null;
        }
    };

    private ExposedManager mExposedManager;

    public DeepLinkSettings$$Impl(Storage storage) {
        mStorage = storage;
        mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext());
        // May be null, so every use checks it first.
        iEnsure = ServiceManager.getService(IEnsure.class);
    }

    @Nullable
    @Override
    public List<String> getAppLinkHostList() {
        List<String> appSettingGetterValue = null;
        // A null result is never cached. A missing or unparsable value is therefore looked up in
        // storage again on the next call.
        if (mCachedSettings.containsKey("deeplink_domains")) {
            appSettingGetterValue = (List<String>)mCachedSettings.get("deeplink_domains");
        } else {
            if (mStorage != null && mStorage.contains("deeplink_domains")) {
                String appSettingGetterJsonStr = mStorage.getString("deeplink_domains");
                try {
                    // The anonymous TypeToken carries the List<String> element type that Gson
                    // needs. If parsing fails, the error is printed and the result stays null.
                    appSettingGetterValue = GSON.fromJson(appSettingGetterJsonStr, new TypeToken<List<String>>() {

                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (appSettingGetterValue != null) {
                mCachedSettings.put("deeplink_domains", appSettingGetterValue);
            }
        }
        return appSettingGetterValue;
    }

    @Override
    public int getRequestTimeout() {
        // Milliseconds. Falls back to 60000 when there is no storage or no stored value.
        return mStorage != null && mStorage.contains("deeplink_timeout") ? mStorage.getInt(
                "deeplink_timeout") : 60000;
    }

    @Override
    public long getSettingsUpdateInterval() {
        // Seconds. The manager multiplies this by 1000 to schedule polling.
        return mStorage != null && mStorage.contains("update_settings_interval") ? mStorage.getLong(
                "update_settings_interval") : 3600;
    }

    @Override
    public boolean isForbidCheckClipboard() {
        return mStorage != null && mStorage.contains("deeplink_forbid_check_clipboard") ? mStorage.getBoolean(
                "deeplink_forbid_check_clipboard") : false;
    }

    /**
     * Without fresh data, falls back to the locally cached settings when the stored version differs,
     * an update is pending or the one-SP migration has not been done yet; then writes the values to storage.
     */
    @Override
    public void updateSettings(SettingsData updateData) {
        MetaInfo metaData = MetaInfo.getInstance(GlobalConfig.getContext());
        if(updateData == null) {
            // The version changed, so local data is always reloaded. With one-SP storage, the new
            // version is recorded only if local data was found, so an empty cache is tried again
            // on the next call. Otherwise the version is recorded either way.
            if(VERSION!=metaData.getSettingsVersion("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings")) {
                updateData = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("deep_link_settings_id");
                try {
                    if(mExposedManager.isUseOneSpForAppSettings()) {
                        if(updateData != null)
                            metaData.setSettingsVersion("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings", VERSION);
                    } else metaData.setSettingsVersion("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings", VERSION);
                } catch (Throwable t) {
                    // If the one-SP check throws, the version is recorded only when local data
                    // exists, and the error is reported through iEnsure.
                    if(updateData != null)
                        metaData.setSettingsVersion("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings", VERSION);
                    if(iEnsure != null)
                        iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettings error");
                }
            } else if(metaData.needUpdate("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings", "deep_link_settings_id")) {
                updateData = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("deep_link_settings_id");
            } else {
                try {
                    // The one-SP migration loads local data once and then marks itself done, so
                    // later calls without data skip this step.
                    if(updateData==null&&mExposedManager.isUseOneSpForAppSettings()
                                && !metaData.isOneSpMigrateDone("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings")) {
                            updateData = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("deep_link_settings_id");
                            metaData.setOneSpMigrateDone("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings");
                    }
                } catch (Throwable t) {
                    if(iEnsure != null)
                        iEnsure.ensureNotReachHere(t, "isUseOneSpForAppSettings error");
                }
            }
        }
        // Only keys present in the new JSON are written, and absent keys keep their stored values.
        // Without storage nothing is written and no token is recorded.
        if (updateData != null && mStorage != null) {
            JSONObject newAppSettings = updateData.getAppSettings();
            if (newAppSettings != null) {
                if (newAppSettings.has("deeplink_domains")) {
                    // The list is stored as JSON text. Removing the cached parse makes the next
                    // getAppLinkHostList call parse it again.
                    mStorage.putString("deeplink_domains", newAppSettings.optString("deeplink_domains"));
                    mCachedSettings.remove("deeplink_domains");
                }
                if (newAppSettings.has("deeplink_timeout")) {
                    mStorage.putInt("deeplink_timeout", newAppSettings.optInt("deeplink_timeout"));
                }
                if (newAppSettings.has("update_settings_interval")) {
                    mStorage.putLong("update_settings_interval", newAppSettings.optLong("update_settings_interval"));
                }
                if (newAppSettings.has("deeplink_forbid_check_clipboard")) {
                    mStorage.putBoolean("deeplink_forbid_check_clipboard", JsonUtil.optBoolean(newAppSettings, "deeplink_forbid_check_clipboard"));
                }
            }
            // Flushes the puts, then records the token of the data just applied.
            mStorage.apply();
            metaData.setStorageKeyUpdateToken("deep_link_server_com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings", updateData.getToken());
        }
    }
}
