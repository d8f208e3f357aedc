/*
 * Lazily created singleton that caches whether the A/B value stored under "clear_literary_type"
 * equals "clean". The constructor registers an observer on ABManager and then reads the value
 * once. After that the observer reads it again on each change. Two private helpers read
 * string-stored preferences as booleans or ints.
 */
package com.ss.android.abtest;

import android.content.SharedPreferences;
import android.database.DataSetObserver;

import com.bytedance.article.common.utility.StringUtils;
import com.ss.android.common.util.MiscUtils;

public final class ABHelper {

    private static ABHelper sInstance;

    /**
     * The instance is built on the first call; the lock keeps concurrent first callers from each
     * constructing one.
     */
    public static ABHelper getInstance() {
        if (sInstance == null) {
            synchronized (ABHelper.class) {
                if (sInstance == null) {
                    sInstance = new ABHelper();
                }
            }
        }
        return sInstance;
    }

    private static final String KEY_CLEAR_LITERARY_TYPE = "clear_literary_type";

    private boolean mShowCleanCache;

    private ABManager mABManager = ABManager.getInstance();

    private ABHelper() {
        // Each change that ABManager reports calls initData again, so the cached flag follows the
        // latest stored value.
        mABManager.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                initData();
            }
        });
        initData();
    }

    void initData() {
        // A missing key yields "", so the flag is false; the match is exact and case-sensitive.
        mShowCleanCache = "clean".equals(mABManager.getSharedPreferences().getString(KEY_CLEAR_LITERARY_TYPE, ""));
    }

    private boolean optBoolean(SharedPreferences sp, String keyName, boolean defaultValue) {
        // The default is returned only when sp is null or the key is empty; otherwise a missing
        // key ends up false.
        boolean ret = defaultValue;
        if (sp == null || StringUtils.isEmpty(keyName)) {
            return ret;
        }
        String v = sp.getString(keyName, "");
        // Boolean.valueOf ignores case, so "TRUE" gives true; any other text is then tried as a
        // number.
        ret = Boolean.valueOf(v);
        if (!ret) {
            int num = MiscUtils.parseInt(v, -1);
            // Example: "3" gives true; "0" or "-2" gives false, as does text that does not parse
            // as 1 or more.
            if (num >= 1) {
                ret = true;
            } else if (num == 0){
                ret = false;
            }
        }
        return ret;
    }

    private int optInt(SharedPreferences sp, String keyName, int defaultValue) {
        if (sp == null || StringUtils.isEmpty(keyName)) {
            return defaultValue;
        }
        String v = sp.getString(keyName, "");

        return MiscUtils.parseInt(v, defaultValue);
    }

    public boolean showCleanCache() {
        return mShowCleanCache;
    }
}
