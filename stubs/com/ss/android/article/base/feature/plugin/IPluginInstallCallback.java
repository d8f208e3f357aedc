// Stand-in for the maker's plugin loader (com.ss.android.article.base.feature.plugin), which no registry serves: the
// callback that PluginInitializer.installPlugin reports to.
package com.ss.android.article.base.feature.plugin;

public interface IPluginInstallCallback {
    void onInstallResult(PluginApkContext pluginApkContext);
}
