/*
 * Holds one plugin APK's location, its declared dependencies and the result of the dependency
 * check.
 */
package com.bytedance.frameworks.plugin.dependency;

import java.util.List;

public class PluginInfo extends PackageItemInfo {

    public enum CheckFlag {
        NOTCHECK,
        MATCHED,
        UNMATCHED,
        UNCERTAIN
    }

    public String originalApkPath;
    public String pluginName;
    public List<PackageItemInfo> dependOnPlugins;
    public PackageItemInfo dependOnHost;
    public CheckFlag checkFlag;

    /**
     * True when neither the host nor any plugin is declared as a dependency.
     */
    public boolean hasNoneDependency() {
        return dependOnHost == null && (this.dependOnPlugins == null || this.dependOnPlugins.size() == 0);
    }
}
