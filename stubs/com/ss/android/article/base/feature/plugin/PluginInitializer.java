// Stand-in for the maker's plugin loader (com.ss.android.article.base.feature.plugin.PluginInitializer), which no
// registry serves. This build loads no code from outside: no plugin is ever loaded, and an install reports
// PluginApkContext.STATUS_NOT_INSTALLED to its callback on the main thread, as an install that could not be done.
package com.ss.android.article.base.feature.plugin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PluginInitializer {
    private static final String TAG = "PluginInitializer";
    private static final PluginInitializer sInstance = new PluginInitializer();

    public static PluginInitializer getInstance() {
        return sInstance;
    }

    public boolean isPluginLoaded(String packageName) {
        return false;
    }

    /** -1: no version of the plugin is loaded. */
    public int getPluginLoadedVersionCode(String packageName) {
        return -1;
    }

    public void installPlugin(String apkPath) {
        installPlugin(apkPath, null);
    }

    public void installPlugin(final String apkPath, final IPluginInstallCallback callback) {
        Log.i(TAG, "plugins are not loaded in this build, not installed: " + apkPath);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onInstallResult(new PluginApkContext(PluginApkContext.STATUS_NOT_INSTALLED));
                }
            });
        }
    }

    /** Nothing was installed, so there is no install result to clean. */
    public void cleanInstallResut(String packageName) {
    }
}
