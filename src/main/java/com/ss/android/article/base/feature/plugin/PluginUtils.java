/*
 * Static helpers that manage one plugin package. They ask PluginInitializer whether it is loaded
 * and at which version code, verify and install the archive kept at a fixed external-storage path,
 * delete it, and open its play screen for a given room id. initAndStartHuoshan launches the screen
 * directly when the plugin is loaded; otherwise it hands the archive path and the ready-built
 * launch Intent to WaitingActivity, which installs the plugin and then starts that Intent. Every
 * public action that can fail catches exceptions and logs them rather than passing them on.
 */
package com.ss.android.article.base.feature.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.frameworks.plugin.pm.PluginPackageManager;
import com.ss.android.common.app.AbsApplication;

import java.io.File;

public class PluginUtils {
    public static final String TAG = PluginUtils.class.getSimpleName();
    private static final String HUOSHAN_PACKAGENAMNE = "com.ss.android.ugc.live";
    private static final String HUOSHAN_PLAY = "com.ss.android.ugc.live.core.ui.chatroom.ui.LivePlayActivity";
    public static final String HUOSHAN_DOWNLOAD_NAME = "plugin_live.jar";
    /**
     * Computed once when the class loads, from the external storage root at that moment.
     */
    public static final String HUOSHAN_DOWNLOAD_PATH = new File(Environment.getExternalStorageDirectory(), "Android/.plugin_data/plugin_live.jar").getPath();

    public static boolean isHuoShanInstall() {
        return PluginInitializer.getInstance().isPluginLoaded(HUOSHAN_PACKAGENAMNE);
    }

    public static int getHuoShanInstallVersionCode() {
        return PluginInitializer.getInstance().getPluginLoadedVersionCode(HUOSHAN_PACKAGENAMNE);
    }

    /**
     * Returns true only when the plugin is loaded and startActivity did not throw; a missing
     * activity or any other failure is logged and yields false.
     */
    public static boolean startHuoshan(Context context, long id) {
        try {
            if (isHuoShanInstall()) {
                context.startActivity(getHuoShanIntent(id));
                Logger.d(TAG, "open huoshan room " + id);
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "catch", e);
        }
        return false;
    }

    public static void installHuoshan() {
        try {
            SecureChecker checker = new SecureChecker(AbsApplication.getInst().getContext());
            // The archive is installed only if one of its signing certificates matches this app's
            // own signature; a mismatch returns silently with nothing logged.
            if(checker.checkApk(HUOSHAN_DOWNLOAD_PATH))
                PluginInitializer.getInstance().installPlugin(HUOSHAN_DOWNLOAD_PATH);
        } catch (Exception e) {
            Logger.e(TAG, "catch", e);
        }
    }

    /**
     * Removes the package, clears the stored install result, then deletes the archive file, so a
     * later installHuoshan fails the signature check until the file is written again; an exception
     * in one step skips the steps after it.
     */
    public static void deleteHuoshan() {
        try {
            PluginPackageManager.getInstance().deletePackage(HUOSHAN_PACKAGENAMNE, 0);
            PluginInitializer.getInstance().cleanInstallResut(HUOSHAN_PACKAGENAMNE);
            File file = new File(HUOSHAN_DOWNLOAD_PATH);
            file.delete();
        } catch (Exception e) {
            Logger.e(TAG, "catch", e);
        }
    }

    /**
     * Returns true even when only the install screen was opened, or when startHuoshan failed,
     * because its result is ignored; false means launching either screen threw.
     */
    public static boolean initAndStartHuoshan(Context context, long id) {
        try {
            if (isHuoShanInstall()) {
                startHuoshan(context, id);
            } else {
                Logger.d(TAG, "install huoshan  " + HUOSHAN_DOWNLOAD_PATH);
                WaitingActivity.tryInstallPlugin(context, HUOSHAN_DOWNLOAD_PATH, getHuoShanIntent(id));
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "catch", e);
        }
        return false;
    }

    /**
     * Explicit intent naming the plugin's activity by package and class; the room id travels as
     * the long extra "id".
     */
    public static Intent getHuoShanIntent(long id) {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.setClassName(HUOSHAN_PACKAGENAMNE, HUOSHAN_PLAY);
        return intent;
    }
}
