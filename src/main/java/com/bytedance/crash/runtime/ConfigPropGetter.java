/*
 * Resolves header, custom, tag, limit and Java-info values through a chain of getters: each base
 * method forwards to mBaseGetter and returns null when there is none. The no-argument constructor
 * links a new getter to DEFAULT_GETTER, so a subclass in this package overrides only the lookups
 * it changes and inherits the rest. DEFAULT_GETTER ends the chain, serving header values from a
 * lazily built Header and custom values from attached user data.
 */
package com.bytedance.crash.runtime;

import androidx.annotation.Nullable;

import com.bytedance.crash.AttachUserData;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.entity.Header;

import java.util.List;
import java.util.Map;

public class ConfigPropGetter {
    /**
     * Built during static initialisation while DEFAULT_GETTER is still null, so this instance's
     * mBaseGetter is null and its limit and Java-info lookups return null.
     */
    private static final ConfigPropGetter DEFAULT_GETTER = new ConfigPropGetter() {
        // Built on the first header lookup and reused afterwards, so later lookups see the header
        // as it was at that moment.
        Header mCurrentHeader = null;
        @Nullable
        @Override
        public Object getHeaderValue(String key) {
            if (mCurrentHeader == null) {
                mCurrentHeader = Header.createHeaderCurrent(NpthBus.getApplicationContext());
            }
            return mCurrentHeader.getHeaderJson().opt(key);
        }

        // Scans attached user data in list order and returns the first value whose map contains
        // the key; a callback that throws is skipped and the search goes on. A key present with a
        // null value stops the scan and yields null.
        @Nullable
        @Override
        public Object getCustomValue(CrashType crashType, String key) {
            List<AttachUserData> customData = NpthBus.getCallCenter().getAttachUserData(crashType);
            if (customData != null) {
                for (int i = 0; i < customData.size(); i++) {
                    Map userData = null;
                    try {
                        userData = customData.get(i).getUserData(crashType);
                        if (userData != null && userData.containsKey(key)) {
                            return userData.get(key);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            return null;
        }

        // No tag source here, so tag lookups end with null.
        @Nullable
        @Override
        public Object getTagValue(String key) {
            return null;
        }
    };
    
    /**
     * Null ends the chain, and every base method then answers null.
     */
    private ConfigPropGetter mBaseGetter = null;

    ConfigPropGetter(ConfigPropGetter baseGetter) {
        this.mBaseGetter = baseGetter;
    }

    ConfigPropGetter() {
        this(DEFAULT_GETTER);
    }
    
    @Nullable
    public Object getHeaderValue(String key) {
        if (mBaseGetter != null) {
            return mBaseGetter.getHeaderValue(key);
        }
        return null;
    }

    @Nullable
    public Object getCustomValue(CrashType crashType ,String key) {
        if (mBaseGetter != null) {
            return mBaseGetter.getCustomValue(crashType, key);
        }
        return null;
    }

    @Nullable
    public Object getTagValue(String key) {
        if (mBaseGetter != null) {
            return mBaseGetter.getTagValue(key);
        }
        return null;
    }

    /**
     * Only an overriding getter in the chain can supply this, since DEFAULT_GETTER does not
     * override it.
     */
    @Nullable
    public Object getLimitInfo(String key) {
        if (mBaseGetter != null) {
            return mBaseGetter.getLimitInfo(key);
        }
        return null;
    }

    @Nullable
    public Object getJavaInfo(String key) {
        if (mBaseGetter != null) {
            return mBaseGetter.getJavaInfo(key);
        }
        return null;
    }
}
