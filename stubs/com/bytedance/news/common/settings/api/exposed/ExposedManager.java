// Stand-in for the maker's settings SDK (com.bytedance.news.common.settings), which no registry serves:
// records which settings keys the app has read; each settings interface keeps its own storage.
package com.bytedance.news.common.settings.api.exposed;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ExposedManager {
    private static volatile ExposedManager sInstance;
    private final Set<String> mExposed = Collections.synchronizedSet(new HashSet<String>());

    public static ExposedManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExposedManager.class) {
                if (sInstance == null) {
                    sInstance = new ExposedManager();
                }
            }
        }
        return sInstance;
    }

    /** Settings are not shared in one preferences file; each storage key has its own. */
    public boolean isUseOneSpForAppSettings() {
        return false;
    }

    public void markExposed(String key) {
        if (key != null) {
            mExposed.add(key);
        }
    }
}
