// Stand-in for the maker's plugin loader (com.ss.android.article.base.feature.plugin), which no registry serves: the
// result of a plugin install (status 1 is an installed plugin, as WaitingActivity reads it).
package com.ss.android.article.base.feature.plugin;

public class PluginApkContext {
    public static final int STATUS_NOT_INSTALLED = -1;

    private final int mInstallStatus;

    public PluginApkContext(int installStatus) {
        mInstallStatus = installStatus;
    }

    public int getInstallStatus() {
        return mInstallStatus;
    }
}
