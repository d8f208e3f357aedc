// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: its settings. None is
// changed in this app, so native crashes get no minidump.
package com.bytedance.crash.runtime;

public class ConfigManager {
    public boolean isNativeCrashMiniDump() {
        return false;
    }
}
