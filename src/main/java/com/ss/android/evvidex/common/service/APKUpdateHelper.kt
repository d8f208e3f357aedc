/*
 * Builds and checks the parts of an in-app update that ships as an APK file. getApkDownloadPath
 * names the target file per version. checkDownloadApkFile reads the archive's package info and
 * accepts it only when it is this app with a higher version code. installApk hands the file to the
 * system installer through the intent from getInstallAPKIntent. The two notification builders give
 * a progress notification for the download and a tap-to-install one for when it ends, both on the
 * "tcpush" channel.
 */
package com.ss.android.evvidex.common.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AppStorageManager
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.push.model.PushHandler
import java.io.File

object APKUpdateHelper {

    @JvmStatic
    fun getApkDownloadPath(versionName: String): String {
        // The file is named after the version, e.g. "6.1.0" gives ".../evvidex_6.1.0.apk", so
        // downloading the same version again reuses one path.
        return AppStorageManager.getApkDownloadDir().absolutePath + File.separator + "evvidex_$versionName.apk"
    }

    @JvmStatic
    fun installApk(apkPath: String) {
        val intent = getInstallAPKIntent(apkPath)
        EvviDexAppContext.getContext().startActivity(intent)
    }

    @JvmStatic
    fun getInstallAPKIntent(apkPath: String): Intent {
        val file = File(apkPath)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets this intent be started from a Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val type = "application/vnd.android.package-archive"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val contentUri = FileProvider.getUriForFile(
                EvviDexAppContext.getContext(),
                "com.ss.android.evvidex.fileProvider", file
            )
            intent.setDataAndType(contentUri, type)
        } else {
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        return intent
    }

    @JvmStatic
    fun checkDownloadApkFile(context: Context, path: String): Boolean {
        val apkPath = path.replace("file://", "")
        val info = getApkInfo(context, apkPath)
        return compare(info, context)
    }

    private fun getApkInfo(context: Context, path: String): PackageInfo? {
        val pm = context.packageManager
        // Parses the archive without installing it; the result is null when the file is missing or
        // is not a valid APK, and compare treats null as a rejection.
        return pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
    }

    /**
     * Returns true only when the archive has this app's package name and a strictly greater
     * version code, e.g. installed 120 and archive 121 gives true while 120 against 120 gives
     * false; a different package or a failed lookup of the installed app gives false.
     */
    private fun compare(apkInfo: PackageInfo?, context: Context): Boolean {
        if (apkInfo == null) {
            return false
        }

        val localPackage = context.packageName
        if (apkInfo.packageName == localPackage) {
            try {
                val pi = context.packageManager.getPackageInfo(localPackage, 0)
                if (apkInfo.versionCode > pi.versionCode) {
                    return true
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

        }
        return false
    }

    @JvmStatic
    fun createNotification(context: Context): NotificationCompat.Builder {
        PushHandler.createChannelIfNotExist(context, "tcpush", "消息通知")
        // Below Android 8.0 there are no channels, so the builder is created without a channel id.
        val builder: NotificationCompat.Builder =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "tcpush")
        } else {
            NotificationCompat.Builder(context)
        }
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        val flagImmutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        builder.setSmallIcon(EvviDexMethod.smallIconResId)
        builder.setTicker("开始下载")
        builder.setContentTitle(" 图虫下载中")
        builder.setContentInfo("0%")
        // Progress uses a 0 to 100 scale starting at 0, matching the "0%" content info above.
        builder.setProgress(100, 0, false)
        builder.priority = NotificationCompat.PRIORITY_LOW
        // Repeated notify calls with this builder alert only the first time, so progress updates
        // stay silent.
        builder.setOnlyAlertOnce(true)
        builder.setAutoCancel(false)
        builder.setOngoing(false)
        builder.setContentIntent(
            PendingIntent.getActivity(
                context, 0, Intent(), flagImmutable
            )
        )
        return builder
    }

    @JvmStatic
    fun createFinishNotification(context: Context): NotificationCompat.Builder {
        PushHandler.createChannelIfNotExist(context, "tcpush", "消息通知")
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(context, "tcpush")
        } else {
            NotificationCompat.Builder(context)
        }
        builder.setSmallIcon(EvviDexMethod.smallIconResId)
        builder.setTicker("下载完成")
        builder.setContentTitle("图虫新版本")
        builder.setContentText("下载完成，点击安装")
        builder.priority = NotificationCompat.PRIORITY_LOW
        builder.setOnlyAlertOnce(true)
        // Unlike the progress notification, this one is dismissed when tapped; this builder sets
        // no content intent.
        builder.setAutoCancel(true)
        builder.setOngoing(false)
        return builder
    }

}
