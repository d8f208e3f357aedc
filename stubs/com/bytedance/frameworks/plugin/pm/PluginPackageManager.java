// Stand-in for the maker's plugin framework (com.bytedance.frameworks.plugin), which no registry serves: the manager
// of installed plugins. This build loads no code from outside, so no plugin is ever installed: deletePackage finds
// nothing to delete, says so in the log and answers false.
package com.bytedance.frameworks.plugin.pm;

import android.util.Log;

public class PluginPackageManager {
    private static final PluginPackageManager sInstance = new PluginPackageManager();

    public static PluginPackageManager getInstance() {
        return sInstance;
    }

    public boolean deletePackage(String packageName, int flags) {
        Log.i("PluginPackageManager", "no plugin is installed (plugins are not loaded in this build): " + packageName);
        return false;
    }
}
