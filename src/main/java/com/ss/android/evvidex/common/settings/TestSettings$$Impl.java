/*
 * Backs the TestSettings interface with a single key, "android_test", kept in the given Storage.
 * Each getTestString call marks the key as exposed and reads it, falling back to "" when there is
 * no storage or no value. updateSettings takes freshly fetched data or, when given null, decides
 * from MetaInfo whether to reload the locally cached settings. It reloads when the recorded
 * version differs from VERSION, when MetaInfo reports that an update is needed, or when a one-time
 * one-SP migration is still pending. Whatever data results is written to storage with its token.
 */
package com.ss.android.evvidex.common.settings;

import com.bytedance.frameworks.runtime.decouplingframework.ServiceManager;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.exposed.ExposedManager;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.bytedance.news.common.settings.internal.MetaInfo;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TestSettings$$Impl implements TestSettings {
    /**
     * The same number appears as a literal in updateSettings, where it is compared with the
     * version MetaInfo recorded for this storage key.
     */
    private static final int VERSION = -991660958;
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private Storage mStorage;
    private ExposedManager mExposedManager;
    private IEnsure iEnsure;
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        public <T> T create(Class<T> clazz) {
            return null;
        }
    };

    /**
     * storage may be null; reads then return "" and updates skip writing.
     */
    public TestSettings$$Impl(Storage storage) {
        this.mStorage = storage;
        this.mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext());
        this.iEnsure = ServiceManager.getService(IEnsure.class);
    }

    public String getTestString() {
        this.mExposedManager.markExposed("android_test");
        return this.mStorage != null && this.mStorage.contains("android_test") ? this.mStorage.getString("android_test") : "";
    }

    public void updateSettings(SettingsData newSettings) {
        MetaInfo metaInfo = MetaInfo.getInstance(GlobalConfig.getContext());
        if (newSettings == null) {
            // A recorded version that differs from this class's version triggers a reload from the
            // local cache and a new version record.
            if (-991660958 != metaInfo.getSettingsVersion("test_settings_com.ss.android.evvidex.common.settings.TestSettings")) {
                newSettings = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("");

                try {
                    // In one-SP mode the version is recorded only when cached data was found, so
                    // an empty cache leads to another reload on a later call. Outside that mode it
                    // is recorded in every case.
                    if (this.mExposedManager.isUseOneSpForAppSettings()) {
                        if (newSettings != null) {
                            metaInfo.setSettingsVersion("test_settings_com.ss.android.evvidex.common.settings.TestSettings", -991660958);
                        }
                    } else {
                        metaInfo.setSettingsVersion("test_settings_com.ss.android.evvidex.common.settings.TestSettings", -991660958);
                    }
                } catch (Throwable e) {
                    // If the mode check itself throws, the version is recorded only when data was
                    // found, and the error is reported to IEnsure when that service is available.
                    if (newSettings != null) {
                        metaInfo.setSettingsVersion("test_settings_com.ss.android.evvidex.common.settings.TestSettings", -991660958);
                    }

                    if (this.iEnsure != null) {
                        this.iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettings error");
                    }
                }
            } else if (metaInfo.needUpdate("test_settings_com.ss.android.evvidex.common.settings.TestSettings", "")) {
                newSettings = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("");
            } else {
                try {
                    if (newSettings == null && this.mExposedManager.isUseOneSpForAppSettings() && !metaInfo.isOneSpMigrateDone("test_settings_com.ss.android.evvidex.common.settings.TestSettings")) {
                        // The one-SP migration loads the cache once and then marks itself done, so
                        // later calls with null data skip this branch.
                        newSettings = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("");
                        metaInfo.setOneSpMigrateDone("test_settings_com.ss.android.evvidex.common.settings.TestSettings");
                    }
                } catch (Throwable e) {
                    if (this.iEnsure != null) {
                        this.iEnsure.ensureNotReachHere(e, "isUseOneSpForAppSettings error");
                    }
                }
            }
        }

        if (newSettings != null && this.mStorage != null) {
            JSONObject setting = newSettings.getAppSettings();
            // The stored value changes only when the new settings contain the key; otherwise the
            // previous value stays.
            if (setting != null && setting.has("android_test")) {
                this.mStorage.putString("android_test", setting.optString("android_test"));
            }

            // Changes are applied before the token is recorded, so the token follows the data that
            // was written.
            this.mStorage.apply();
            metaInfo.setStorageKeyUpdateToken("test_settings_com.ss.android.evvidex.common.settings.TestSettings", newSettings.getToken());
        }

    }
}
