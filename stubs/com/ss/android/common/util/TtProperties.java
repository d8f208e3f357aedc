// Stand-in for the maker's base-library TtProperties (com.ss.android.common.util), which no registry serves:
// build properties read once from the app's assets file "tt.properties" (empty when the file is absent).
package com.ss.android.common.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class TtProperties {
    private static volatile TtProperties sInstance;
    private final Properties mProperties = new Properties();

    private TtProperties(Context context) {
        try (InputStream in = context.getAssets().open("tt.properties")) {
            mProperties.load(in);
        } catch (Exception e) {
            // no properties file: every lookup gives its default
        }
    }

    public static TtProperties inst(Context context) {
        if (sInstance == null) {
            synchronized (TtProperties.class) {
                if (sInstance == null) {
                    sInstance = new TtProperties(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public String getString(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
