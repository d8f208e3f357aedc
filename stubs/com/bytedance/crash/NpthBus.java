// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: its shared state. It
// reads NpthState (this project's copy) and names this process start with one UUID.
package com.bytedance.crash;

import android.content.Context;

import java.util.Locale;
import java.util.UUID;

public final class NpthBus {
    private static final String NATIVE_UUID = UUID.randomUUID().toString();

    private NpthBus() {
    }

    public static Context getApplicationContext() {
        return NpthState.getApplicationContext();
    }

    public static CallCenter getCallCenter() {
        return NpthState.getCallCenter();
    }

    public static long getAppStartTime() {
        return NpthState.getAppStartTime();
    }

    /** The UUID of this process start. */
    public static String getNativeUUID() {
        return NATIVE_UUID;
    }

    /** A name for one report: start UUID, time, type and whether it comes from Java or native code. */
    public static String getUUID(long time, CrashType crashType, boolean isJava, boolean isNative) {
        return String.format(Locale.US, "%s_%d_%s%s%s", NATIVE_UUID, time, crashType.name().toLowerCase(Locale.US),
                isJava ? "_java" : "", isNative ? "_native" : "");
    }
}
