package com.ss.android.evvidex.common.util

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri

import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager

import platform.android.util.ToastUtils

/**
 * 评分工具
 */

object ScoreUtil {
    //应用市场评分
    fun score(context: Context) {
        // 启动到应用商店app详情界面
        val uri = Uri.parse("market://details?id=" + context.getPackageName())
        val intent = Intent("android.intent.action.VIEW", uri)
        try {
            // An ActivityNotFoundException thrown by either startActivity call inside is caught
            // here and shown as the same "no store" toast.
            scoreForSystemMarket(context, intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.show("您的手机可能暂未安装应用市场，建议安装主流应用市场之后再试")
            return
        }

    }

    /**选用系统应用市场或者提供的第一个应用市场进行评分
     */
    private fun scoreForSystemMarket(context: Context, goToMarket: Intent) {
        var noMarket = false
        var noSystemMarket = false
        // 列出应用市场
        val mPm = context.packageManager
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // startActivity needs for implicit intents.
        val otherApps = mPm.queryIntentActivities(goToMarket,
                PackageManager.MATCH_DEFAULT_ONLY)
        if (otherApps.size > 0) {
            // Set to true as soon as the query returns at least one match.
            noMarket = true
        }
        for (ra in otherApps) {
            val applicationInfo = ra.activityInfo.applicationInfo
            if (isSystemApp(applicationInfo)) {
                // Pins the intent to the first system store in query order; e.g. with two matches
                // where only the second is a system app, the second is launched.
                goToMarket.component = ComponentName(
                        ra.activityInfo.packageName,
                        ra.activityInfo.name)
                context.startActivity(goToMarket)
                noSystemMarket = true
                break
            }
        }
        // 不存在系统应用市场，随意挑一个跳转
        if (!noSystemMarket && noMarket) {
            // Reached only when stores exist but none is a system app; with no component set, the
            // system chooses the handler.
            context.startActivity(goToMarket)
        } else if (!noSystemMarket) {
            ToastUtils.show("您的手机可能暂未安装应用市场，建议安装主流应用市场之后再试")
        }
    }

    fun isSystemApp(applicationInfo: ApplicationInfo): Boolean {
        // Preinstalled apps and updated preinstalled apps both count as system apps.
        return (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) or (applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0)
    }

    fun showScore(): Boolean {
        // A value of -1 means no rating has been recorded yet; the testing flag forces the prompt
        // regardless.
        return -1 == AppSettingManager.scoreDone || TestingEnvManager.isTestingEnvEnable()
    }

    fun resetState() {
        // After this, showScore returns true again.
        AppSettingManager.modify("score_done", -1)
    }
}
