/*
 * Works with an activity alias named after the app's launcher activity plus "DetailAlias". The
 * code reports whether that alias is enabled and can disable it. getAndDisableDetail disables the
 * alias and then returns the comment that ApkCommentUtils reads from a given APK file. Both the
 * check and the disable step find the alias through getComponent.
 */
package com.ss.android.usergrowth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

/**
 * 应用详情的相关操作。
 */
public class DetailUtils {
    private static final String DETAIL_ALIAS = "DetailAlias";
    /**
     * Passed as the flags argument of setComponentEnabledSetting. Its value equals
     * PackageManager.DONT_KILL_APP.
     */
    private static final int STATE_FLAG = 1;
    /**
     * Equals PackageManager.COMPONENT_ENABLED_STATE_DISABLED. It is used both to write the setting
     * and to compare against it.
     */
    private static final int STATE_DISABLED = 2;

    /**
     * 检测应用是否有详情页（Activity alias 是否被禁用）。
     *
     * @param context Context.
     * @return 是否有详情页。
     */
    public static boolean hasDetail(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = getComponent(pm, context);
        // Any setting other than disabled, including the default state, counts as having a detail
        // page.
        return pm != null && component != null && pm.getComponentEnabledSetting(component) != STATE_DISABLED;
    }


    /**
     * When the launcher entry is itself an alias, targetActivity names the real activity;
     * otherwise name is used. For example, launcher "com.x.MainActivity" gives
     * "com.x.MainActivityDetailAlias". Returns null when there is no launch intent or its activity
     * cannot be resolved.
     */
    private static ComponentName getComponent(PackageManager pm, Context context) {
        ComponentName component = null;
        Intent intentLauncher = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intentLauncher != null) {
            ActivityInfo activityInfo;
            try {
                activityInfo = pm.getActivityInfo(intentLauncher.getComponent(), 0);
            } catch (PackageManager.NameNotFoundException nameNotFound) {
                return null;
            }
            String launcherActivityClassName = activityInfo.targetActivity;
            if (launcherActivityClassName == null) {
                launcherActivityClassName = activityInfo.name;
            }
            // The component is tied to this context's package, so the alias must be declared in
            // this app.
            component = new ComponentName(context, launcherActivityClassName + DETAIL_ALIAS);
        }
        return component;

    }

    /**
     * 禁用应用详情。
     *
     * @param context Context.
     */
    private static void disableDetail(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName component = getComponent(pm, context);
        if (component != null) {
            // With no resolvable alias, nothing is disabled.
            pm.setComponentEnabledSetting(component, STATE_DISABLED, STATE_FLAG);
        }
    }

    /**
     * 禁用详情页面，并返回详情页信息。
     *
     * @param context Context.
     * @param apkPath Apk file path.
     * @return Detail descriptions.
     * @throws IOException if error.
     */
    public static String getAndDisableDetail(Context context, String apkPath) throws IOException  {
        // Disabling runs first, so the alias stays disabled even if reading the APK comment throws
        // IOException.
        disableDetail(context);
        return getDetail(apkPath);
    }

    /**
     * 获取指定文件的应用详情信息。
     *
     * @param apkPath Apk file path.
     * @return Detail descriptions.
     * @throws IOException if error.
     */
    public static String getDetail(String apkPath) throws IOException {
        return ApkCommentUtils.getComment(apkPath);
    }
}
