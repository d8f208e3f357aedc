/*
 * Keeps one shared, ordered registry of live activities and bundles many unrelated app-wide
 * helpers: error text, memory checks, cache and media paths, clipboard access, process-name
 * lookup, touch-area expansion, video metadata and reflective translucency switching. Activities
 * enter the registry through addActivity and leave through removeActivity, so the last entry is
 * the newest activity. The index queries and the trimming methods (clearActivities, the
 * clearRepeat… methods, freeMemoryIfExceed) all read or finish entries of that same list.
 * freeMemoryIfExceed first asks shouldFreeMemory and acts only when it reports pressure. The
 * translucency helpers are split so that isCanSetActivityToTranslucent can check that the hidden
 * methods exist before convertActivityToTranslucent calls them.
 */
package com.ss.android.evvidex.application

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityOptions
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.AsyncTask
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.SpipeData
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.model.bean.Verification
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.detail.controller.BaseNewPicDetailActivity
import com.ss.android.evvidex.detail.controller.BasePicDetailActivity
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity
import com.ss.android.evvidex.publish.controller.NewPhotoCreatePublishActivity
import com.ss.android.evvidex.publish.controller.PhotoCreatePublishActivity
import com.ss.android.evvidex.publish.controller.PhotoEditActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import com.ss.android.evvidex.publish.view.manager.SelectMusicActivity
import com.ss.android.evvidex.splash.controller.SplashActivity

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.MessageDigest
import java.util.Random
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.NetworkFailedResult
import platform.http.result.StatusCodeFailedResult

/**
 * The object holds strong references to registered activities, so each one stays reachable until
 * removeActivity is called for it.
 */
@SuppressLint("StaticFieldLeak")
object EvviDexMethod {

    private val CACHE_DIR = "evvidex"

    var hasStableId = false

    var isNewUser = false

    var hasNewUserShowTip = false

    var testIndex = -1

    /**
     * The handler is created on the first getMainHandler call and is bound to the main looper, so
     * anything posted to it runs on the UI thread.
     */
    private val mMainHandler : Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    @JvmStatic
    fun getMainHandler(): Handler = mMainHandler

    /**
     * A cached pool makes threads on demand and reuses idle ones, so the number of threads grows
     * with concurrent work and has no fixed cap.
     */
    private val cachedThreadPool: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun getCachedThreadPool(): ExecutorService = cachedThreadPool

    /**
     * Kept in registration order, so index 0 is the oldest activity and size - 1 is the newest
     * (see topActivity). It has no lock, so callers are expected to use it from the main thread.
     */
    private val mActivityLists: ArrayList<Activity> = arrayListOf()

    /**
     * The code compares the raw action, not actionMasked. ACTION_CANCEL, multi-touch pointer
     * actions and any other value therefore give "ACTION_UNKNOWN", and a null event gives an empty
     * string.
     */
    fun mapTouchActionToString(ev: MotionEvent?): String {
        ev ?: return ""
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> "ACTION_DOWN"
            MotionEvent.ACTION_UP   -> "ACTION_UP"
            MotionEvent.ACTION_MOVE -> "ACTION_MOVE"
            else                    -> "ACTION_UNKNOWN"
        }
    }

    @JvmStatic
    fun getErrorResultMessage(result: FailedResult): String {
        // The first matching branch wins. Only ErrNoFailedResult passes the server's own message
        // through, and a null errMsg becomes an empty string. Every other kind maps to a fixed
        // user-facing message.
        return when (result) {
            is StatusCodeFailedResult -> "服务器异常，请稍候重试"
            is ErrNoFailedResult      -> result.errMsg ?: ""
            is NetworkFailedResult    -> "网络请求失败，请重试"
            else                      -> "无法连接到服务器，请稍候重试"
        }
    }

    @JvmStatic
    fun addActivity(activity: Activity) {
        // Duplicates are not checked, so registering the same activity twice leaves two entries
        // until removeActivity runs twice.
        mActivityLists.add(activity)
    }

    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> findActivity(activityClass: Class<T>): T? {
        for (activity in mActivityLists) {
            // Matches the first activity whose runtime class equals activityClass or is a
            // subtype of it.
            if (activityClass.isAssignableFrom(activity.javaClass)) {
                return activity as T
            }
        }
        return null
    }

    /**
     * 获取Activity在ActivityLists的下标
     */
    @JvmStatic
    fun activityIndex(pageLifecycle: PageLifecycle): Int {
        // An Activity is looked up directly. A fragment is mapped to its host activity first. When
        // the page is not registered, or a fragment is detached (null activity), the result is -1.
        if (pageLifecycle is Activity) {
            return mActivityLists.indexOf(pageLifecycle)
        } else if (pageLifecycle is BaseFragment) {
            val activity = pageLifecycle.activity ?: return -1
            return mActivityLists.indexOf(activity)
        } else if (pageLifecycle is BaseDialogFragment) {
            // A dialog fragment with no host activity skips this block and falls through to the
            // final -1.
            pageLifecycle.activity?.let {
                return mActivityLists.indexOf(it)
            }
        }
        return -1
    }

    /**
     * 获取所有Activity的总数
     */
    @JvmStatic
    fun activitySize(): Int {
        return mActivityLists.size
    }

    /**
     * 判断页面所在的Activity是否为栈顶下面的那一个（且不是第一个）
     *
     * @param pageLifecycle
     * @return
     */
    @JvmStatic
    fun isOrInLastActivity(pageLifecycle: PageLifecycle): Boolean {
        val activityIndex = activityIndex(pageLifecycle)
        // True only for the entry just below the top, and never for index 0. With three
        // activities, index 1 gives true. With two activities, index 0 is size - 2 but still gives
        // false because of the >= 1 check.
        return activityIndex >= 1 && activityIndex == activitySize() - 2
    }

    @JvmStatic
    fun topActivity(): Activity? {
        val size = mActivityLists.size
        if (size > 0) {
            // An empty registry gives null rather than throwing.
            return mActivityLists[size - 1]
        }
        return null
    }

    @JvmStatic
    private fun getActivityRefListInfo(): String {
        val builder = StringBuilder()
        var i = 0
        val activityRefs = mActivityLists.iterator()
        while (activityRefs.hasNext()) {
            // Each entry is inserted at the front, so the text lists the newest activity first and
            // ends with the count. For example, [A, B] builds "0:A," and then "1:B,0:A,", and the
            // final result is "1:B,0:A, 2".
            builder.insert(0, i++.toString() + ":" + activityRefs.next().javaClass.simpleName + ",")
        }
        builder.append(" ").append(mActivityLists.size)
        return builder.toString()
    }

    @JvmStatic
    fun removeActivity(activity: Activity?) {
        // List.remove drops only the first matching entry, and a null activity is ignored.
        activity?.run { mActivityLists.remove(this) }
    }

    @JvmStatic
    fun exitApp() {
        // Any exception thrown by the read-count report or by a finish call ends the loop early
        // and is only printed.
        try {
            MonitorHelper.instance().sendPostReadCount()
            for (activity in mActivityLists) {
                activity.finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun clearActivities(exclude: Any? = null) {
        for (activity in mActivityLists) {
            if (activity is SplashActivity) continue
            // SplashActivity is always kept. The exclude check uses equality, so passing the
            // activity that should survive keeps it alive. Activities already finishing or
            // destroyed are skipped, so finish is not called twice.
            if (!activity.isFinishing && !activity.isDestroyed && activity != exclude) {
                activity.finish()
            }
        }
    }

    @JvmStatic
    fun clearRepeatPicDetailActivity() {
        var index = 0
        for (i in mActivityLists.indices.reversed()) {
            val activity = mActivityLists[i]
            if (activity is BasePicDetailActivity) {
                val picDetailActivity = activity
                // The walk goes from newest to oldest, and ++index runs only for detail activities
                // that are still live because && short-circuits. The two newest live ones are
                // kept. With four live ones, counts 1 and 2 survive, and counts 3 and 4 (the two
                // oldest) are finished.
                if (!picDetailActivity.isFinishing && !picDetailActivity.isDestroyed && ++index > 2) {
                    activity.finish()
                    LogcatUtils.i("clearRepeatPicDetailActivity in EvvidexMethod")
                }
            }
        }
    }

    @JvmStatic
    fun clearRepeatNewPicDetailActivity() {
        var index = 0
        for (i in mActivityLists.indices.reversed()) {
            val activity = mActivityLists[i]
            if (activity is BaseNewPicDetailActivity) {
                val picDetailActivity = activity
                // Same rule as clearRepeatPicDetailActivity, applied to BaseNewPicDetailActivity:
                // keep the two newest live instances and finish the older ones.
                if (!picDetailActivity.isFinishing && !picDetailActivity.isDestroyed && ++index > 2) {
                    activity.finish()
                    LogcatUtils.i("clearRepeatPicDetailActivity in EvvidexMethod")
                }
            }
        }
    }

    @JvmStatic
    fun clearRepeatActivityIfExceedMaxNum(maxNum: Int, rmActivity: Activity) {
        var index = 0
        for (i in mActivityLists.indices.reversed()) {
            val activity = mActivityLists[i]
            // Runtime classes are compared exactly, so subclasses of rmActivity's class are
            // neither counted nor finished. The newest maxNum live instances survive.
            if (activity::class.java == rmActivity::class.java) {
                if (!activity.isFinishing && !activity.isDestroyed && ++index > maxNum) {
                    activity.finish()
                }
            }
        }
    }

    @JvmStatic
    fun getMaxRepeatNum(): Int {
        // The first true condition decides. API 26 and above, or the high-memory category, gives
        // 5. The mid and low categories give 4, the trim category gives 3, and anything else falls
        // back to 5.
        return if (isVersionEightOrAbove()
                || AppSettingManager.isHighMemoryCategory())
            5
        else if (AppSettingManager.isMidMemoryCategory()
                || AppSettingManager.isLowMemoryCategory())
            4
        else if (AppSettingManager.isTrimMemoryCategory()) 3
        else 5
    }



    @JvmStatic
    fun clearMusicAlbumData() {
        // The shared music-album data is cleared only when no live MusicSameAlbumListActivity is
        // registered. One live instance makes the method return without touching the data.
        for (activity in mActivityLists) {
            if (activity is MusicSameAlbumListActivity
                    && !activity.isFinishing && !activity.isDestroyed) {
                return
            }
        }
        SpipeData.instance().clearMusicAlbumData()
        LogcatUtils.i("删除相同音乐的音乐图博缓存")
    }

    @JvmStatic
    fun isBelowVersionO(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
    }

    @JvmStatic
    fun isVersionEightOrAbove(): Boolean {
        return !isBelowVersionO()
    }

    /**
     * 判断应用已用内存是否超出阈值，需要释放内存
     *
     * @param ratio 使用内存比率
     */
    @JvmStatic
    fun shouldFreeMemory(ratio: Float = 1f): FreeMemoryModel {
        // Every early return hands back a model with its defaults (false and zeros). This happens
        // when the service is missing or when either memory class is not positive.
        val freeMemoryModel = FreeMemoryModel()
        val activityManager = EvviDexApplication.instance().getSystemService(
                Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager == null)
            return freeMemoryModel
        val largeHeapSize = activityManager.largeMemoryClass
        if (largeHeapSize <= 0)
            return freeMemoryModel
        var heapSize = activityManager.memoryClass.toLong()
        if (heapSize <= 0)
            return freeMemoryModel
        val runtime = Runtime.getRuntime() ?: return freeMemoryModel
        val totalMemory = runtime.totalMemory()
        // The condition is heapSize <= largeHeapSize, so the threshold becomes 75% of the large
        // heap. For example, memoryClass 256 with largeMemoryClass 512 gives heapSize 384.
        if (heapSize == largeHeapSize.toLong() || heapSize < largeHeapSize) {
            heapSize = (largeHeapSize * 0.75).toLong()
        }

        // Measured in bytes: the large-heap limit minus the heap the runtime has reserved so far.
        // It is converted to megabytes only when stored in the model.
        val availableMemory = largeHeapSize * 1024 * 1024 - totalMemory
        // The check is totalMemory > heapSize MB × ratio, and heapSize must exceed 100 MB. With
        // heapSize 384 and ratio 0.8, pressure is reported once about 307 MB is reserved. A heap
        // of 100 MB or less never reports pressure.
        var shouldFreeMemory = totalMemory > heapSize * 1024 * 1024 * ratio && heapSize > 100

        if (shouldFreeMemory)
            logDebugMemoryInfo()

        freeMemoryModel.shouldFreeMemory = shouldFreeMemory;
        freeMemoryModel.largeHeapSize = largeHeapSize;
        freeMemoryModel.heapSize = heapSize;
        freeMemoryModel.availableMemory = availableMemory / 1024 / 1024;
        return freeMemoryModel
    }

    /**
     * A plain result holder. largeHeapSize and heapSize are in megabytes, availableMemory is in
     * megabytes after conversion, and all four fields stay at their defaults when the check bails
     * out early.
     */
    class FreeMemoryModel {
        var shouldFreeMemory = false;
        var largeHeapSize = 0;
        var heapSize: Long = 0;
        var availableMemory: Long = 0;
    }

    @JvmStatic
    fun freeMemoryIfExceed(ratio: Float = 1f) {
        if (shouldFreeMemory(ratio).shouldFreeMemory) {
            var i = 0
            // Only indices below size - 2 are scanned, so the two newest activities are never
            // finished. The listed main, publish, edit, filter and music screens are always kept.
            while (i < mActivityLists.size - 2) {
                val activity = mActivityLists[i]
                if (activity !is MainActivity
                        && activity !is PhotoPublishStartActivity
                        && activity !is PhotoCreatePublishActivity
                        && activity !is NewPhotoCreatePublishActivity
                        && activity !is PhotoEditActivity
                        && activity !is FilterPhotoPagerActivity
                        && activity !is SelectMusicActivity) {
                    activity.finish()
                    LogcatUtils.e("freeMemoryIfExceed " + activity.javaClass.simpleName)
                    // At most one activity is finished per call: the oldest one that is not
                    // protected. Repeated pressure needs repeated calls.
                    break
                }
                i++
            }
        }
    }

    @JvmStatic
    fun md5(string: String): String {
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        try {
            val md5 = MessageDigest.getInstance("MD5")
            // Kotlin's toByteArray encodes as UTF-8, so the same text always hashes the same way
            // on any device default charset.
            val bs = md5.digest(string.toByteArray())
            var hex: String
            var md5Str = ""
            for (byte in bs) {
                // The mask turns signed bytes into 0–255, and one-digit values are zero-padded
                // (0x0a becomes "0a"). The result is therefore always 32 lowercase hex characters,
                // or an empty string for empty input or a failure.
                val i = byte.toInt() and 0xff
                hex = Integer.toHexString(i)
                if (hex.length == 1) {
                    hex = "0" + hex
                }
                md5Str += hex
            }
            return md5Str
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return ""
    }

    val isBelowQ: Boolean
        /**
         * API level 29 is Q, so this is true up to and including Pie.
         */
        @JvmStatic get() = Build.VERSION.SDK_INT < 29

    @JvmStatic
    val isAboveAndroidR: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    @JvmStatic
    fun getArticleCacheDir(): String {
        // Returns the same directory as getImageCachePath, because both ask StorageUtils for the
        // individual cache directory with no subfolder.
        return StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance()).absolutePath
    }

    @JvmStatic
    fun getImageCachePath(): String {
        return StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance()).absolutePath
    }

    @JvmStatic
    fun getApkDownloadPath(versionName: String): String {
        // The file name is CACHE_DIR joined directly to versionName. For example, "6.0" gives
        // evvidex6.0.apk.
        return StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(),
                "apks").toString() + File.separator + CACHE_DIR + versionName + ".apk"
    }

    @JvmStatic
    fun getFilerPhotoCacheFilePath(): String {
        return StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(),
                "filter").absolutePath
    }

    @JvmStatic
    fun getUploadFilePath(): String {
        // Prefers the external cache directory and falls back to internal cacheDir. A plain file
        // already named "upload" is deleted and replaced by a directory. mkdirs results are not
        // checked, so the path is returned even if creation failed.
        val dir = File( StorageUtils.getExternalCacheDir(EvviDexApplication.instance())?:EvviDexApplication.instance().cacheDir, "upload")
        when {
            dir.exists() -> if (!dir.isDirectory) {
                dir.deleteRecursively()
                dir.mkdirs()
            }
            else -> dir.mkdirs()
        }
        return dir.absolutePath

    }

    @JvmStatic
    fun getSystemCameraFileDir(): String? {
        // For one manufacturer below API 29, a folder at the external storage root is tried first.
        // It is used only if it already exists.
        if (Build.MANUFACTURER == "vivo" && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)) {
            File(Environment.getExternalStorageDirectory(), "相机").let {
                if (it.exists()) {
                    return it.absolutePath
                }
            }
        }
        // Nothing is created here: a missing DCIM/Camera folder gives null.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "Camera"
        if (!File(dir).exists()) {
            return null
        }
        return File(dir).absolutePath
    }

    @JvmStatic
    fun getSystemCameraFileDirPermitImageFileDir(): String? {
        // Tries the camera folder first, then the app's DCIM folder with permitNull true, so the
        // result can still be null.
        return getSystemCameraFileDir() ?: getLargeImageFileDir(true)
    }

    @JvmStatic
    fun getLargeImageFileDir(permitNull: Boolean): String? {
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + File.separator + "图虫"
        val dirFile = File(dir)
        // mkdir creates only the last level, so DCIM itself must already exist. If the folder is
        // missing and cannot be made, permitNull chooses between null and a private cache folder.
        if (!dirFile.exists() && !dirFile.mkdir()) {
            return if (!permitNull) StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), "large_image_file").absolutePath
            else null
        }
        return dirFile.absolutePath
    }

    @JvmStatic
    fun getLargeImageFileDirBeforeV2_5(): String {
        return getArticleCacheDir() + File.separator + "large_image"
    }

    @JvmStatic
    fun getLargeImageCacheFileDir(): String {
        return StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), "large_image").absolutePath
    }

    @JvmStatic @JvmOverloads
    fun setTextToClipData(data: String?, showToast: Boolean = true) {
        // Null text leaves the clipboard untouched and shows no toast.
        if (data == null) return

        val clipboardManager = EvviDexApplication.instance()
                .getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return

        val clipData = ClipData.newPlainText("text", data)
        try {
            clipboardManager.setPrimaryClip(clipData)
            if (showToast) {
                ToastUtils.show("已复制")
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
    }

    fun getLastTextFromClipData(): String? {
        val clipboardManager = EvviDexApplication.instance()
                .getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        try {
            val clipDataPrimary = clipboardManager.primaryClip
            clipDataPrimary?.apply {
                if (itemCount > 0) {
                    return getItemAt(0)?.text.toString()
                }
            }
        } catch (t: Throwable) {
            LogcatUtils.logException(t)
        }
        return ""
    }


    @JvmStatic
    fun logDebugMemoryInfo() {
    }

    @JvmStatic
    fun getRandomCommentText(): String {
        val titles = arrayOf(
                "发图评论，抢鲜尝试",
                "发一条友善的评论",
                "目测会火，先评为敬",
                "喜欢就给个评论支持一下",
                "我有话要说",
                "我想上热评"
        )
        // Each call picks one of the six prompts uniformly with a new Random.
        return titles[Random().nextInt(titles.size)]
    }

    @JvmStatic
    fun pageLifecycleToActivity(lifecycle: PageLifecycle?): BaseActivity? {
        return when (lifecycle) {
            is BaseActivity -> lifecycle
            is Fragment -> if (lifecycle.activity != null && lifecycle.activity is BaseActivity) lifecycle.activity as BaseActivity? else null
            else -> null
        }
    }

    fun pageLifecycleToPageRefer(lifecycle: PageLifecycle?): PageRefer? {
        return when (lifecycle) {
            is PageRefer -> lifecycle
            else -> null
        }
    }

    fun getUserVipResourceId(verified: Boolean, verificationList: ArrayList<Verification>): Int {
        if (verified && verificationList.size > 0) {
            // Only the first verification entry is examined. Types 0, 1 and 11 give one icon, and
            // 2, 12, 13 and 14 give the other. Other types, an unverified user or an empty list
            // give -1.
            return when (verificationList[0].verification_type) {
                0, 1, 11 -> R.drawable.vip_icon_v
                2, 12, 13, 14 -> R.drawable.vip_icon_p
                else -> -1
            }
        }
        return -1
    }

    @JvmStatic
    fun showToastDownloadImagePath(path: String) {
        // The folder named in the toast depends only on whether the path contains "Camera". Any
        // other path is reported as the app's DCIM folder.
        ToastUtils.showLowerCenter("图片已保存至 "
                + (if (path.contains("Camera")) "DCIM/Camera" else "DCIM/图虫") + " 文件夹")
    }

    @JvmStatic
    fun isVersionO(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O
    }

    @JvmStatic
    fun isLorrirenClassCastExceptionApi(): Boolean {
        return Build.VERSION.SDK_INT == 21
                || Build.VERSION.SDK_INT == 22
                || Build.VERSION.SDK_INT == 23
    }

    @JvmStatic
    fun getCompatInAnimResId(fromLeft: Boolean): Int {
        return when {
            // Exactly on API 26 the result is 0, meaning no enter animation. Other versions slide
            // in from the chosen side.
            isVersionO() -> 0
            fromLeft -> R.anim.in_from_left
            else -> R.anim.in_from_right
        }
    }

    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun isInstallApp(packageName: String): Boolean {
        // When the package is missing, getPackageInfo throws NameNotFoundException, which reaches
        // the caller. In practice, a normal return means true.
        return EvviDexAppContext.context.packageManager.getPackageInfo(packageName, 0) != null
    }

    //==============================================================================================
    private var currentProcessName: String? = ""
    private var sCurProcessName: String? = ""

    /**
     * 依次通过 Application、ActivityThread、/proc 获取当前进程名，获取不到时返回空串
     * @param context
     * @return
     */
    fun getCurrentProcessName(context: Context?): String {
        // A non-empty name from the first two sources is cached in currentProcessName and returned
        // at once on later calls. A null or empty result lets the next source run.
        currentProcessName?.apply { if (this.isNotEmpty()) return this }
        currentProcessName = getCurrentProcessNameByApplication()
        currentProcessName?.apply { if (this.isNotEmpty()) return this }
        currentProcessName = getCurrentProcessNameByActivityThread()
        currentProcessName?.apply { if (this.isNotEmpty()) return this }
        // The /proc result is stored in sCurProcessName, which is never checked at the start. A
        // call that reaches this fallback therefore reads the file again every time.
        sCurProcessName = getCurProcessNameFromProc()
        sCurProcessName?.apply { if (this.isNotEmpty()) return this }
        return ""
    }

    private fun getCurrentProcessNameByApplication(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                return Application.getProcessName()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    private fun getCurrentProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            val declaredMethod = Class.forName("android.app.ActivityThread", false, Application::class.java
                    .classLoader)
                    .getDeclaredMethod("currentProcessName", *arrayOf<Class<*>>())
            // The method is hidden and static, so it is made accessible and invoked with a null
            // receiver. Any reflective failure is printed and gives null.
            declaredMethod.isAccessible = true
            val invoke = declaredMethod.invoke(null, *arrayOf<Any>())
            if (invoke is String) {
                processName = invoke
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return processName
    }

    /**
     * 最后的备选方式，每次都会读取 /proc/<pid>/cmdline，有IO开销
     *
     * @return
     */
    private fun getCurProcessNameFromProc(): String? {
        var cmdlineReader: BufferedReader? = null
        try {
            cmdlineReader = BufferedReader(InputStreamReader(
                    FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"))
            var c: Int
            val processName = StringBuilder()
            // The loop stops at a NUL (0) or at end of file (-1). Only the first argument, the
            // process name, is kept.
            while (cmdlineReader.read().also { c = it } > 0) {
                processName.append(c.toChar())
            }
            return processName.toString()
        } catch (e: Throwable) {
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close()
                } catch (e: Exception) {
                }

            }
        }
        return null
    }

    //==============================================================================================

    @JvmStatic
    val isAboveLollipop : Boolean = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP

    @JvmStatic fun isBelowLollipop(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }

    @JvmStatic fun isGoogleChannel(): Boolean {
        // Plain string equality against the channel value, which is case-sensitive.
        return EvviDexAppContext.channel.equals("google")
    }

    fun asyncReadVideoMetadata(filepath: String, callback : (Pair<SparseArray<String>, String>?) -> Unit) {
        // The metadata is read on an AsyncTask background thread, and the callback receives the
        // pair, or null on failure, on the main thread.
        ReadVideoMetaTask(filepath, callback).execute()
    }

    /**
     * 扩大触摸区域
     */
    fun expandTouchAreaByTouchDelegate(child: View, expandRect: Rect, ancestor: ViewGroup? = null) {
        val hitRectRef = 0.let { Rect().apply { child.getHitRect(this) } }
        // expandRect is used as four margins, not as a rectangle. A hit rect of (10,10,50,50)
        // expanded by (5,5,5,5) becomes (5,5,55,55) in the parent's coordinates. The child must
        // already be laid out, or the hit rect is empty.
        hitRectRef.left -= expandRect.left
        hitRectRef.top -= expandRect.top
        hitRectRef.right += expandRect.right
        hitRectRef.bottom += expandRect.bottom
        // With no ancestor given, the code walks up the parents to android.R.id.content and uses
        // its first child. If the content view is empty, its first child is not a ViewGroup, or no
        // content view is found, the result is null and nothing is installed.
        val newAncestor : ViewGroup? = ancestor?: let {
            var parent = 0.let { child.getParent() }
            while (child.getParent() != null && parent is ViewGroup) {
                if (parent.id == android.R.id.content) {
                    val childCount = parent.childCount
                    if (childCount > 0) {
                        return@let parent.getChildAt(0) as? ViewGroup
                    }
                    return@let null
                } else {
                    parent = parent.getParent()
                }
            }
            return@let null
        }
        newAncestor?.apply {
            // The hit rect is in the parent's coordinates, so it is moved into the ancestor's
            // coordinates unless the ancestor is the parent itself. offsetDescendantRectToMyCoords
            // throws when the parent is not inside the ancestor.
            if ((child.getParent() !== this && child.getParent() != null && child.getParent() is View)) {
                offsetDescendantRectToMyCoords(child.getParent() as View, hitRectRef)
            }
            // A ViewGroup holds a single touch delegate, so a second call with the same ancestor
            // replaces the first child's expanded area.
            touchDelegate = TouchDelegate(hitRectRef, child)
        }
    }

    /**
     * Wraps readVideoMetadata: doInBackground does the file read, and onPostExecute hands the
     * result to the callback.
     */
    class ReadVideoMetaTask(val filepath: String, val callback : (Pair<SparseArray<String>, String>?) -> Unit) : AsyncTask<Void, Void, Pair<SparseArray<String>, String>?>() {
        override fun doInBackground(vararg objects: Void): Pair<SparseArray<String>, String>? {
            return readVideoMetadata(filepath)
        }

        override fun onPostExecute(result: Pair<SparseArray<String>, String>?) {
            super.onPostExecute(result)
            // The callback is called even when the result is null, so callers must handle that
            // failure case.
            callback.invoke(result)
        }
    }

    fun readVideoMetadata(filepath: String): Pair<SparseArray<String>, String>? {
        val stringBuilder = StringBuilder()
        val retriever = MediaMetadataRetriever()
        val metadataDefs = SparseArray<String>().apply {
            put(MediaMetadataRetriever.METADATA_KEY_DATE,"date")
            put(MediaMetadataRetriever.METADATA_KEY_DURATION,"duration")
            put(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS,"num_tracks")
            put(MediaMetadataRetriever.METADATA_KEY_MIMETYPE,"mime_type")
            put(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO,"has_audio")
            put(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO,"has_video")
            put(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,"video_width")
            put(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,"video_height")
            put(MediaMetadataRetriever.METADATA_KEY_BITRATE,"bitrate")
            put(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,"video_rotation")
        }

        val resultMap = SparseArray<String>()

        try {
            retriever.setDataSource(filepath)
            // Keys are read in SparseArray order, which is ascending key order. Keys the file
            // lacks return null and are left out of both outputs.
            for (i in 0 until  metadataDefs.size()) {
                val key = metadataDefs.keyAt(i)
                val str = retriever.extractMetadata(key)
                if (str != null) {
                    // Each value is appended as "name: value%%". For example, a duration of 1234
                    // adds "duration: 1234%%". The map keeps the raw value under the same numeric
                    // key.
                    stringBuilder.append(metadataDefs.get(key) + ": " + str + "%%")
                    resultMap.put(key, str.toString())
                }
            }
            return Pair(resultMap, stringBuilder.toString())
        } catch (ex: Throwable) {
            ex.printStackTrace()
            // Any failure, such as a path setDataSource cannot open, gives null instead of a
            // partial result.
            return null
        }
    }

    fun isHarmonyOs() : Boolean {
        try {
            // The vendor class and its static method are looked up reflectively. On any device
            // where the lookup or the call fails, the result is false.
            val clzBuildEx = Class.forName("com.huawei.system.BuildEx")
            val osBrand = clzBuildEx.getMethod("getOsBrand").invoke(clzBuildEx)
            return osBrand.toString().equals("harmony", true)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false;
    }

    @JvmStatic
    fun convertActivityFromTranslucent(activity: Activity?) {
        try {
            val convertFromTranslucent = Activity::class.java.getDeclaredMethod(
                    "convertFromTranslucent")
            convertFromTranslucent.setAccessible(true)
            // Calls the activity's hidden convertFromTranslucent. A null activity or a missing
            // method throws inside the try and is only printed.
            convertFromTranslucent.invoke(activity)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    @JvmStatic
    fun convertActivityToTranslucent(activity: Activity) {
        // API 21 and later use the two-argument hidden method, which also takes ActivityOptions.
        // Older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= 21) {
            convertActivityToTranslucentAfterL(activity)
        } else {
            convertActivityToTranslucentBeforeL(activity)
        }
    }

    fun isCanSetActivityToTranslucent(): Boolean {
        // Only checks that the hidden methods can be found for this API level. Nothing is invoked,
        // so it is meant to be asked before convertActivityToTranslucent.
        return if (Build.VERSION.SDK_INT >= 21) checkActivityToTranslucentAfterL() else checkActivityToTranslucentBeforeL()
    }




    @SuppressLint("PrivateApi")
    private fun checkActivityToTranslucentBeforeL(): Boolean {
        return try {
            val classAfterL: Array<Class<*>> = Activity::class.java.getDeclaredClasses()
            var interfaceClass: Class<*>? = null
            for (clazz: Class<*> in classAfterL) {
                val simpleName: String = clazz.getSimpleName()
                // The listener interface is found by a substring of its simple name, and the last
                // match wins. If nothing matches, the later method lookup fails and the check
                // returns false.
                if (simpleName.contains("TranslucentConversionListener")) {
                    interfaceClass = clazz
                }
            }
            // The method does not have to be invoked: finding it proves that this form of the
            // hidden API exists.
            Activity::class.java.getDeclaredMethod("convertToTranslucent", interfaceClass)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    @SuppressLint("PrivateApi")
    private fun checkActivityToTranslucentAfterL(): Boolean {
        return try {
            // This variant also requires getActivityOptions to exist, because the conversion path
            // reads the activity's options through it.
            val getActivityOptions = Activity::class.java.getDeclaredMethod("getActivityOptions")
            val classAfterL: Array<Class<*>> = Activity::class.java.getDeclaredClasses()
            var interfaceClass: Class<*>? = null
            for (clazz: Class<*> in classAfterL) {
                val simpleName: String = clazz.getSimpleName()
                if (simpleName.contains("TranslucentConversionListener")) {
                    interfaceClass = clazz
                }
            }
            Activity::class.java.getDeclaredMethod("convertToTranslucent", interfaceClass,
                    ActivityOptions::class.java)
            true
        } catch (t: Throwable) {
            t.printStackTrace()
            false
        }
    }

    private fun convertActivityToTranslucentBeforeL(activity: Activity) {
        try {
            val classAfterL: Array<Class<*>> = Activity::class.java.getDeclaredClasses()
            var interfaceClass: Class<*>? = null
            for (clazz: Class<*> in classAfterL) {
                val simpleName: String = clazz.getSimpleName()
                if (simpleName.contains("TranslucentConversionListener")) {
                    interfaceClass = clazz
                }
            }
            val convertToTranslucent = Activity::class.java.getDeclaredMethod("convertToTranslucent",
                    interfaceClass)
            convertToTranslucent.setAccessible(true)
            // The listener argument is passed as null, so no completion callback is registered.
            convertToTranslucent.invoke(activity, null as Any?)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    private fun convertActivityToTranslucentAfterL(activity: Activity) {
        try {
            val getActivityOptions = Activity::class.java.getDeclaredMethod("getActivityOptions")
            getActivityOptions.setAccessible(true)
            // The activity's own launch options are passed back in, along with a null listener.
            val options: Any? = getActivityOptions.invoke(activity)

            val classAfterL: Array<Class<*>> = Activity::class.java.getDeclaredClasses()
            var interfaceClass: Class<*>? = null
            for (clazz: Class<*> in classAfterL) {
                val simpleName: String = clazz.getSimpleName()
                if (simpleName.contains("TranslucentConversionListener")) {
                    interfaceClass = clazz
                }
            }
            val convertToTranslucent = Activity::class.java.getDeclaredMethod("convertToTranslucent",
                    interfaceClass, ActivityOptions::class.java)
            convertToTranslucent.setAccessible(true)
            convertToTranslucent.invoke(activity, null, options)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun tryResolveViewIdName(v: View?): String {
        // Distinct markers tell the failure cases apart: "viewNull" for a null view, "unknownId"
        // for a missing context or resources or an id with no resource, and "noId" for ids of 0 or
        // less, such as View.NO_ID.
        v ?: return "viewNull"
        v.context ?: return "unknownId"
        v.resources ?: return "unknownId"
        return v.id.let {
            if (it > 0) {
                try {
                    // A found id gives the full "package:type/entry" name. Generated ids are
                    // positive but have no resource, so they throw and end up as "unknownId".
                    v.resources.getResourceName(it)
                } catch (e: Resources.NotFoundException) {
                    "unknownId"
                }
            } else "noId"
        }
    }

    @JvmStatic
    fun isOppoR9() =  try {
        android.os.Build.MODEL?.run {
            // Upper-cases the model and checks a fixed prefix. A null model or any thrown error
            // gives false.
            toUpperCase().startsWith("OPPO R9")
        }?: false
    } catch (ignore: Throwable) {
        false
    }

    fun copyAssetRecursive(srcPath: String, dstPath: String): Boolean {
        var isSuccess = true
        return try {
            val files = EvviDexAppContext.context.assets.list(srcPath)
            // AssetManager.list returns children for an asset folder and nothing for a file, so a
            // non-empty result means recurse and anything else means copy srcPath as a single
            // file.
            if (files?.isNotEmpty() == true) {
                val dstFile = File(dstPath)
                if (!dstFile.exists())
                    dstFile.mkdirs()
                for (filePath in files) {
                    // An empty srcPath is the asset root, so children are named without a leading
                    // separator.
                    if (srcPath.length > 0) {
                        // The recursive call comes before && isSuccess, so every child is still
                        // copied after an earlier failure. The flag only remembers that one of
                        // them failed.
                        isSuccess = copyAssetRecursive(srcPath + File.separator + filePath, dstPath + File.separator + filePath) && isSuccess
                    } else {
                        isSuccess = copyAssetRecursive(filePath, dstPath + File.separator + filePath) && isSuccess
                    }
                }
            } else {
                val outFile = File(dstPath)
                val istream = EvviDexAppContext.context.assets.open(srcPath)
                val ostream = FileOutputStream(outFile)
                try {
                    // The copy runs in 1 KB chunks until read returns -1. An IOException marks
                    // this copy as failed, and both streams are closed either way.
                    val buffer = ByteArray(1024)
                    var byteCount = istream.read(buffer)
                    while (byteCount != -1) {
                        ostream.write(buffer, 0, byteCount)
                        byteCount = istream.read(buffer)
                    }
                    ostream.flush()
                } catch (e: IOException) {
                    isSuccess = false
                } finally {
                    istream.close()
                    ostream.close()
                }
                LogUtil.d("######## 复制成功 srcPath=$srcPath,outFile=$outFile ")
            }
            // Reflects whether this level's own file copy or any nested copy failed.
            isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            // Exceptions, such as a missing asset or a destination that cannot be written, make
            // the whole call false. Non-Exception throwables return the flag collected so far.
            false
        } catch (t: Throwable) {
            isSuccess
        }
    }

    @JvmStatic
    val smallIconResId = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        R.mipmap.status_icon
    else
        R.mipmap.status_icon_l
}
