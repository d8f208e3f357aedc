// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: hears about each crash
// that was reported.
package com.bytedance.crash;

public interface ICrashCallback {
    void onCrash(CrashType crashType, String stack, Thread thread);
}
