// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// one settings id's manager: fetches that id's settings through the app's RequestService, caches the answer,
// hands it to every settings interface obtained (their generated $$Impl) and tells the listeners.
package com.bytedance.news.common.settings;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.news.common.settings.api.Response;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.Settings;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.bytedance.news.common.settings.internal.SharedPreferencesStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class IndividualManager {
    private static final Map<String, IndividualManager> sManagers = new ConcurrentHashMap<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mSettingsId;
    private final Map<Class<?>, Object> mInstances = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<Object[]> mListeners = new CopyOnWriteArrayList<>();
    private volatile LazyConfig mLazyConfig;
    private volatile SettingsConfig mConfig;

    private IndividualManager(String settingsId) {
        mSettingsId = settingsId;
    }

    public static IndividualManager obtainManager(String settingsId) {
        IndividualManager m = sManagers.get(settingsId);
        if (m == null) {
            synchronized (sManagers) {
                m = sManagers.get(settingsId);
                if (m == null) {
                    m = new IndividualManager(settingsId);
                    sManagers.put(settingsId, m);
                }
            }
        }
        return m;
    }

    public void init(LazyConfig lazyConfig) {
        mLazyConfig = lazyConfig;
    }

    private SettingsConfig config() {
        if (mConfig == null && mLazyConfig != null) {
            synchronized (this) {
                if (mConfig == null) {
                    mConfig = mLazyConfig.create();
                    GlobalConfig.setContext(mConfig.context);
                }
            }
        }
        if (mConfig == null) {
            throw new IllegalStateException("settings manager " + mSettingsId + " is not initialised");
        }
        return mConfig;
    }

    /** The settings interface's generated implementation, over the storage its @Settings names. */
    @SuppressWarnings("unchecked")
    public <T> T obtain(Class<T> clz) {
        Object instance = mInstances.get(clz);
        if (instance == null) {
            synchronized (mInstances) {
                instance = mInstances.get(clz);
                if (instance == null) {
                    SettingsConfig config = config();
                    Settings annotation = clz.getAnnotation(Settings.class);
                    String storageKey = annotation != null ? annotation.storageKey() : clz.getName();
                    try {
                        Storage storage = new SharedPreferencesStorage(config.context, storageKey);
                        instance = Class.forName(clz.getName() + "$$Impl").getConstructor(Storage.class)
                                .newInstance(storage);
                    } catch (Exception e) {
                        throw new IllegalStateException("no implementation for " + clz.getName(), e);
                    }
                    ((ISettings) instance).updateSettings(null);
                    mInstances.put(clz, instance);
                }
            }
        }
        return (T) instance;
    }

    public void updateSettings(boolean async) {
        final SettingsConfig config = config();
        Runnable fetch = new Runnable() {
            @Override
            public void run() {
                Response response = config.requestService == null ? null : config.requestService.request();
                if (response == null || !response.success || response.settingsData == null) {
                    return;
                }
                LocalCache.getInstance(config.context).saveLocalSettingsData(mSettingsId, response.settingsData);
                for (Object instance : mInstances.values()) {
                    ((ISettings) instance).updateSettings(response.settingsData);
                }
                notifyListeners(response.settingsData);
            }
        };
        if (!async) {
            fetch.run();
        } else if (config.executor != null) {
            config.executor.execute(fetch);
        } else {
            new Thread(fetch, "settings-" + mSettingsId).start();
        }
    }

    public void registerListener(SettingsUpdateListener listener, boolean mainThread) {
        if (listener != null) {
            mListeners.add(new Object[]{listener, mainThread});
        }
    }

    public void unregisterListener(SettingsUpdateListener listener) {
        for (Object[] entry : mListeners) {
            if (entry[0] == listener) {
                mListeners.remove(entry);
            }
        }
    }

    private void notifyListeners(final SettingsData data) {
        for (Object[] entry : mListeners) {
            final SettingsUpdateListener listener = (SettingsUpdateListener) entry[0];
            if ((Boolean) entry[1] && Looper.myLooper() != Looper.getMainLooper()) {
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSettingsUpdate(data);
                    }
                });
            } else {
                listener.onSettingsUpdate(data);
            }
        }
    }
}
