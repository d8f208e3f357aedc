/*
 * Sets up each process of the app when it starts. attachBaseContext stores the singleton and works
 * out whether this is the main, push or video process, and in the main process it marks the launch
 * as first or cold. onCreate then wires dependency injection, HTTP and permission masking in every
 * process, and adds push, app log, database, receivers and lifecycle observers depending on the
 * process. Much of the work is appended as InitialTask entries to TCInitializeTrigger instead of
 * running at once. Logging, monitoring, push and the ad SDK run directly only when the
 * personal-info guide flag is set; otherwise they are queued too. The memory callbacks and two
 * activity-lifecycle observers track background state and the splash ad hot boot.
 */
package com.ss.android.evvidex.application

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.os.Build
import android.os.Bundle

import androidx.multidex.MultiDexApplication

import com.bytedance.apm.agent.v2.InstructOperationSwitch
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.bind.CollectionNotNullTypeAdapterFactory
import com.google.gson.internal.bind.StringNotNullTypeAdapterFactory
import com.ss.android.glide.GlideConfig
import com.ss.android.instrumentation.Agent
import com.ss.android.instrumentation.LaunchDurationManager
import com.ss.android.evvidex.BuildConfig
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.AppHttpAgent
import com.ss.android.evvidex.applog.ApplogManager
import com.ss.android.evvidex.comment.rich.face.TCFaceProxy
import com.ss.android.evvidex.common.EvviDexDomainReplace
import com.ss.android.evvidex.common.EvviDexGlideDomain
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.EvviDexApplicationPart
import com.ss.android.evvidex.common.app.ForegroundDelegateCallbacks
import com.ss.android.evvidex.common.app.SpipeData
import com.ss.android.evvidex.common.app.TCProcessLifecycleStub
import com.ss.android.evvidex.common.app.EvviDexActivityLifecycleCallbacks
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.app.EvviDexErrNoInterceptor
import com.ss.android.evvidex.common.app.EvviDexNetworkExceptionHandler
import com.ss.android.evvidex.common.app.EvviDexRequestModifier
import com.ss.android.evvidex.common.app.EvviDexTimeoutFix
import com.ss.android.evvidex.common.app.VideoCrashHandler
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper
import com.ss.android.evvidex.common.base.CommonProcessListener
import com.ss.android.evvidex.common.db.GreenDaoDBManager
import com.ss.android.evvidex.common.entity.DaoSession
import com.ss.android.evvidex.common.service.UploadService
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.MemoryRecycleUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.video.VideoPlayerHelper
import com.ss.android.evvidex.detail.controller.NewPicBlogPicDetailActivity
import com.ss.android.evvidex.detail.controller.PicBlogPicDetailActivity
import com.ss.android.evvidex.location.LocationUtils
import com.ss.android.evvidex.main.live.HomeLiveManager
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager
import com.ss.android.evvidex.main.welcome.SplashAdManager
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParamGsonAdapter
import com.ss.android.evvidex.push.model.UmPushHelper
import com.ss.android.evvidex.splash.controller.SplashActivity
import com.ss.android.evvidex.ttad.TTAdManagerHolder
import com.ss.android.common.applog.NetUtil
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity
import com.evvidex.permissionmask.ui.PermissionMaskService

import de.greenrobot.event.EventBus

import java.io.Serializable
import java.lang.reflect.Proxy
import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedList

import okhttp3.OkHttpClient

import platform.http.HttpClient
import platform.http.HttpConfig
import platform.http.IDomainReplace
import platform.http.NetworkExceptionHandler
import platform.http.RequestModifier
import platform.http.TimeoutFix
import platform.http.responsehandler.AbstractResponseHandler
import platform.http.responsehandler.ErrNoInterceptor
import platform.android.util.TypefaceUtil
import platform.nanoinject.NanoInject

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class EvviDexApplication : MultiDexApplication() {
    /**
     * Set in attachBaseContext, and true only when the process name equals the package name
     * exactly, so any suffixed process such as ":push" gets false. It reads false until
     * attachBaseContext has run.
     */
    var isMainProcess: Boolean = false
    /**
     * True when the process name contains ":push". Together with isMainProcess it decides whether
     * the push, app log and location setup in onCreate runs.
     */
    private var isPushProcess: Boolean = false
    val stackIntents = LinkedList<Intent>()
    //是否向服务器提交过device_id
    private var mAppSettingPostDeviceId: Boolean = false

    companion object {
        @JvmStatic
        var sNewVersionCode: Int = 0
        /**
         * Read lazily: a stored 0 makes the getter fetch AppUtil.getAppVersionCode() and keep it,
         * while any nonzero value is returned unchanged. If AppUtil also returns 0, the fetch
         * repeats on the next read.
         */
        @JvmStatic
        var sOldVersionCode = 0
            get() {
                if (field == 0) {
                    field = AppUtil.getAppVersionCode()
                }
                return field
            }

        /**
         * Assigned in attachBaseContext. instance() throws a NullPointerException through !! if it
         * is called before that.
         */
        var sInstance: EvviDexApplication? = null
        @JvmStatic
        fun instance(): EvviDexApplication {
            return sInstance!!
        }
        const val FLAG_PACKAGE_INFO = 0x00
    }

    override fun attachBaseContext(base: Context?) {
        InstructOperationSwitch.sPageLoadSwitch = true //打开新的pageLoad
        super.attachBaseContext(base)
        // Assigned right after super so that EvviDexAppContext.initInternal and everything in
        // onCreate can already reach the application through instance().
        sInstance = this

        // EvviDexAppContext is initialised before its instance is asked for the version code on
        // the next line.
        EvviDexAppContext.initInternal()
        sNewVersionCode = EvviDexAppContext.instance().getVersionCode()
        val processName = EvviDexMethod.getCurrentProcessName(this)
        isMainProcess = processName == packageName
        if (isMainProcess) {
            LogcatUtils.d("SplashOptimize", "old version code: $sOldVersionCode, new version code: $sNewVersionCode")
            // A launch counts as first when no old code is known (<= 0) or the installed code is
            // higher. For example, old 120 and new 121 give app_first_launch, while old 121 and
            // new 121 give app_cold_launch.
            if (sOldVersionCode <= 0 || sNewVersionCode > sOldVersionCode) {
                LaunchDurationManager.setStartTime("app_first_launch")
            } else {
                LaunchDurationManager.setStartTime("app_cold_launch")
            }
        }

        // This is a substring match, so any process whose name contains "video" installs the video
        // crash handler.
        if (processName.contains("video")) {
            VideoCrashHandler.getInstance().init()
        }
        isPushProcess = processName.contains(":push")
    }


    override fun onCreate() {
        super.onCreate()
        LogUtil.ENABLE_DEBUG = false
        // The monitoring agent is initialised before anything else in onCreate, in every process.
        // It gets a provider that reads the device id only when asked.
        Agent.INSTANCE().init(
            this,
            false,
            EvviDexAppContext.getVersion(),
            EvviDexAppContext.getChannel(),
            EvviDexAppContext.getVersionCode(),
            onCreateDidProvider
        )

        // 依赖注入初始化
        initNanoInject()

        // 初始化网络请求参数
        initHttp()

        // init permission mask
        initPermissionMask()

        // 初始化基础方法
        initBaseMethod()

        // 主进程&push进程都会回调到这里
        if (isMainProcess || isPushProcess) {
            UmPushHelper.preInitPush(this)
            // With the guide flag set, app log, monitor and push start now. Otherwise the same
            // three steps are queued in the same order, initAppLog, then startMonitor, then
            // initPush, so the monitor always starts after app log is set up.
            if (SharedPrefTipUtils.personalInfoProtectGuideHasShow) {
                // 用户已经同意了个人信息保护政策，才走真正的Applog初始化
                initAppLog()
                startMonitor()
                UmPushHelper.initPush(this)
            } else {
                TCInitializeTrigger.instance.appendTask(
                    InitialTask(true, true) {
                        // 功能流程，放在下一个runnable里面
                        initAppLog()
                        startMonitor()
                        UmPushHelper.initPush(this@EvviDexApplication)
                    }
                )
            }
            // Location and Gecko setup are queued for both the main and the push process.
            TCInitializeTrigger.instance.appendTask(
                InitialTask(true, true) {
                    LocationUtils.initLocationApi(this)
                }
            )

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, true, initGeckoClientTask)
            )
        }

        // Everything from here to the end of this block runs only in the main process.
        if (isMainProcess) {
            // This is called directly, but the DAO session itself is opened on an io thread (see
            // initDb).
            initDb()

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, true) {
                    initDeviceIdReceiver()
                }
            )

            initEventBusReceiver()

            initStetho()

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, false) {
                    initKidding()
                }
            )

            initActivityLifeCycleCallback()

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, true) {
                    initAppSettings()
                }
            )

            // The ad SDK follows the same consent check as app log: it starts now if the flag is
            // set and is queued otherwise.
            if (SharedPrefTipUtils.personalInfoProtectGuideHasShow) {
                // 用户已经同意了个人信息保护政策，才走真正的TT初始化
                TTAdManagerHolder.instance.doInit(this@EvviDexApplication)
            } else {
                TCInitializeTrigger.instance.appendTask(
                    InitialTask(false, false) {
                        // 个人信息保护政策同意后走真正的TT广告初始化
                        TTAdManagerHolder.instance.doInit(this@EvviDexApplication)
                    }
                )
            }

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, false, initPullToRefreshTask)
            )

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, false) {
                    TCFaceProxy.loadFaceInfoFromAssets(this@EvviDexApplication)
                }
            )

            TCInitializeTrigger.instance.appendTask(
                InitialTask(false, false) {
                    initDownloader()
                }
            )

            TCInitializeTrigger.instance
                .appendTask(
                    InitialTask(false, false, setAppTypefaceTask)
                )

            TCInitializeTrigger.instance
                .appendTask(
                    InitialTask(false, false) {
                        initVideoPlayer()
                    }
                )
        }
        // Both lifecycle observers are registered in every process, not only the main one.
        registerForegroundDelegateCallBacks()

        registerSplashAdHotBootLifecycleCallbacks()
    }

    private fun initVideoPlayer() {
        VideoPlayerHelper.init(this)
    }

    private fun registerForegroundDelegateCallBacks() {
        // A fresh empty list is passed. The listener switches MonitorHelper between foreground and
        // background state.
        registerActivityLifecycleCallbacks(ForegroundDelegateCallbacks(ArrayList(), foregroundDelegateCallbacksListener()))
    }

    private fun registerSplashAdHotBootLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(splashAdHotBootLifecycleCallbacks())
    }

    /**
     * 初始化数据库
     */
    private fun initDb() {
        // just() evaluates GreenDaoDBManager.getInstance() on the calling thread. The map that
        // reads the session runs on Schedulers.io(), and the result or error is handled on the
        // main thread by dbOnNext and dbOnError, which only log.
        Observable.just(GreenDaoDBManager.getInstance())
            .map(dbMapper)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                dbOnNext,
                dbOnError
            )
    }

    private fun initBaseMethod() {
        // Passes sInstance, which attachBaseContext has already set.
        SpipeData.init(sInstance)
    }

    private fun startMonitor() {
        // Uses the same device-id provider object that was handed to Agent init in onCreate.
        Agent.INSTANCE().start(false, EvviDexAppContext.getChannel(), startMonitorDidProvider)
    }

    private fun initAppLog() {
        // When the build flag is set, "open_post_applog" in the "debug_settings" prefs is forced
        // to false before ApplogManager.init runs, so that init already sees the value.
        if (BuildConfig.disableApplogDefault) {
            SharedPrefHelper.getInstance().getSp("debug_settings").edit().putBoolean("open_post_applog", false).apply()
        }

        AccountManager.appLogChange(AccountManager.instance().userId)
        NetUtil.setAppContext(EvviDexAppContext.instance())
        // When ApplogManager calls back, applogCallback hands the received did and the AppLog
        // install id to EvviDexDeviceHelper.sendBroadcast.
        ApplogManager.getInstance().init(this, applogCallback)
    }

    private fun initAppSettings() {
        AppHttpAgent.requestSettingsSdkData()
        // The first lambda records whether a device id already existed when the request ran.
        // appSettingSuccessHandler then posts settings only if none existed at that point and one
        // exists now. For example, an empty id first and "123" at success leads to a post.
        AppHttpAgent.requestAppSettingData({
            mAppSettingPostDeviceId = AppSettingManager.deviceId.isNotEmpty()
        }, appSettingSuccessHandler, appSettingErrorHandler)
    }

    /**
     * Each binding below is a fixed instance, except OkHttpClient, which is bound to a provider so
     * the client comes from HttpClient.instance() when it is requested. NanoInject.init must come
     * after all binds. onCreate calls this before initHttp.
     */
    private fun initNanoInject() {
        val nanoInjectBuilder = NanoInject.Builder()

        nanoInjectBuilder.bindInstance(
            Application::class.java,
            sInstance
        )

        nanoInjectBuilder.bindInstance(
            IDomainReplace::class.java,
            EvviDexDomainReplace()
        )

        // The shared Gson registers two adapter factories and a dedicated adapter for
        // AdjustFilterParam.
        nanoInjectBuilder.bindInstance(
            Gson::class.java,
            GsonBuilder()
                .registerTypeAdapterFactory(StringNotNullTypeAdapterFactory())
                .registerTypeAdapterFactory(CollectionNotNullTypeAdapterFactory())
                .registerTypeAdapter(AdjustFilterParam::class.java, AdjustFilterParamGsonAdapter())
                .create()
        )

        nanoInjectBuilder.bindInstance(
            ErrNoInterceptor::class.java,
            EvviDexErrNoInterceptor.instance()
        )

        nanoInjectBuilder.bindInstance(
            NetworkExceptionHandler::class.java,
            EvviDexNetworkExceptionHandler.instance()
        )

        nanoInjectBuilder.bindInstance(
            TimeoutFix::class.java,
            EvviDexTimeoutFix.instance()
        )
        nanoInjectBuilder.bindProvider(OkHttpClient::class.java, nanoOkHttpProvider)

        NanoInject.init(nanoInjectBuilder)
    }

    private fun initHttp() {
        // Clearing before adding leaves TCAccountErrorNumberProcessor as the only error processor,
        // even if initHttp runs more than once.
        AbstractResponseHandler.errorProcessors.clear()
        AbstractResponseHandler.errorProcessors.add(TCAccountErrorNumberProcessor())

        GlideConfig.IS_DEBUG = false
        GlideConfig.OPEN_STETHO = false
        GlideConfig.DOMAIN = EvviDexGlideDomain()

        HttpConfig.IS_DEBUG = false
        HttpConfig.DEBUG_NET = false

        // 自适应超时重试
        val timeoutFix = AppSettingManager.instance().timeoutFix
        // The timeout level is copied from the stored settings before HttpClient.instance() is
        // first requested on the next lines.
        EvviDexTimeoutFix.instance().level = timeoutFix

        // Called for its side effect of creating the client instance.
        HttpClient.instance()

        // The cast-exception log listener is installed only when this check returns true.
        if (EvviDexMethod.isLorrirenClassCastExceptionApi()) {
            HttpClient.setLogListener(object : HttpClient.LogListener {
                override fun onCastException(ex: Throwable?, params: MutableMap<String, String>) {
                    logHttpCastException(ex, params)
                }
            })
        }

        RequestModifier.setModifier(EvviDexRequestModifier())
    }

    /**
     * Only a ClassCastException produces a log entry, and other throwables are ignored. Anything
     * thrown while building the text is caught and logged, so the listener never throws.
     */
    private fun logHttpCastException(ex: Throwable?, params: Map<*, *>) {
        try {
            if (ex is ClassCastException) {
                val stringBuilder = StringBuilder()
                params.entries.forEach {
                    printItemToStringBuilder(stringBuilder, it.key, it.value)
                }
                LogcatUtils.showLongLogE("classCastException", stringBuilder.toString())
            }
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    /**
     * Plain entries become "key:value,", so key a with value 1 gives "a:1,". A HashSet value
     * expands to "key:{setItemClassType:…,setItemValueToString:…,SetItemJson:…,},AllSetJson:…,".
     * Null set items are skipped, and a failed JSON conversion is logged and leaves that part out.
     */
    private fun printItemToStringBuilder(stringBuilder: StringBuilder, key: Any?, value: Any?) {
        if (value is HashSet<*>) {
            stringBuilder.append(key).append(":{")
            value.forEach {
                // 有时应该会有一个null
                if (it != null) {
                    stringBuilder.append("setItemClassType:").append(it.javaClass.name).append(",")
                    stringBuilder.append("setItemValueToString:").append(it.toString()).append(",")
                    try {
                        stringBuilder.append("SetItemJson:").append(JsonUtil.toJson(it))
                    } catch (e: Throwable) {
                        LogcatUtils.logException(e)
                    }
                    stringBuilder.append(",")
                }
            }
            stringBuilder.append("},")
            try {
                stringBuilder.append("AllSetJson:").append(JsonUtil.toJson(value))
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
            }
            stringBuilder.append(",")
        } else {
            stringBuilder.append(key).append(":").append(value).append(",")
        }
    }

    /**
     * Watches for the device-id broadcast. hasRegister keeps register and unregister from acting
     * twice in a row.
     */
    inner class DeviceIdReceiver : BroadcastReceiver() {
        var hasRegister = false

        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                // shouldPost is local to one broadcast and is captured by the saveAppDeviceId
                // callback. The callback posts settings and alert only if this same intent carried
                // a non-empty install id; otherwise it just sets the flag.
                var shouldPost = false
                val installId = it.getStringExtra("tt_install_id")
                if (!installId.isNullOrEmpty()) {
                    // log save install id to gloable
                    EvviDexDeviceHelper.updateInstallId(installId)
                    AppSettingManager.postAppAlert()
                    shouldPost = true
                }
                val deviceId = it.getStringExtra("device_id_v2")
                EvviDexDeviceHelper.saveAppDeviceId(deviceId) {
                    // 等待一个任务完成，即同时具有了installId 和 deviceId才去提交一次
                    if (shouldPost) {
                        AppSettingManager.postAppSettings()
                        AppSettingManager.postAppAlert()
                    } else {
                        shouldPost = true
                    }
                }
            }
        }

        fun register() {
            if (!hasRegister) {
                val intentFilter = IntentFilter(EvviDexDeviceHelper.ACTION_DEVICE_ID_HAS_VALUE)
                // The RECEIVER_NOT_EXPORTED flag exists from API 33. Below that, the receiver is
                // registered with a broadcast permission named after the package, so only senders
                // holding that permission reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    this@EvviDexApplication.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    this@EvviDexApplication.registerReceiver(this, intentFilter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
                }
                hasRegister = true
            }
        }

        fun unregister() {
            if (hasRegister) {
                this@EvviDexApplication.unregisterReceiver(this)
                hasRegister = false
            }
        }
    }

    /**
     * Re-posts the Serializable extra under UploadService.KEY_EVENT to the default EventBus.
     * Intents without that extra are ignored.
     */
    inner class EventBusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                val event: Serializable? = it.getSerializableExtra(UploadService.KEY_EVENT)
                if (event != null) {
                    EventBus.getDefault().post(event)
                }
            }
        }

        /**
         * Unlike DeviceIdReceiver, this has no registration guard, so each call registers again.
         */
        fun register() {
            val intentFilter = IntentFilter(UploadService.ACTION_EVENT_BUS_EVENT)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this@EvviDexApplication.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                this@EvviDexApplication.registerReceiver(this, intentFilter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
            }
        }

        fun unregister() {
            this@EvviDexApplication.unregisterReceiver(this)
        }
    }

    private fun hookPackageManager() {
        try {
            val mActivityThreadClass = Class.forName("android.app.ActivityThread")
            val m = mActivityThreadClass
                .getDeclaredMethod("currentActivityThread")
            m.setAccessible(true)
            val currentActivityThread = m.invoke(null)
            val miPackageManagerField = mActivityThreadClass.getDeclaredField("sPackageManager")
            miPackageManagerField.setAccessible(true)
            val mPackageManager = miPackageManagerField[currentActivityThread]

            val mPackageManagerProxy = Proxy.newProxyInstance(
                Class.forName("android.content.pm.IPackageManager")
                    .javaClass
                    .classLoader, arrayOf<Class<*>>(Class.forName("android.content.pm.IPackageManager")),
                ApplicationManagerInvocationHandler(mPackageManager)
            )
            miPackageManagerField.set(currentActivityThread, mPackageManagerProxy)

            val applicationPackageManager = packageManager
            val packageManagerField = applicationPackageManager.javaClass.getDeclaredField("mPM")
            packageManagerField.setAccessible(true)
            packageManagerField[applicationPackageManager] = mPackageManagerProxy
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    private fun initEventBusReceiver() {
        EventBusReceiver().register()
    }

    private fun initDeviceIdReceiver() {
        // Reuses an existing receiver, so a repeated call goes through its hasRegister guard
        // instead of registering a second instance.
        val receiver = mDeviceIdReceiver ?: DeviceIdReceiver()
        receiver.register()
        mDeviceIdReceiver = receiver
    }

    private var mDeviceIdReceiver: DeviceIdReceiver? = null

    override fun onLowMemory() {
        super.onLowMemory()
        LogcatUtils.e("application onLowMemory")
        EvviDexMethod.logDebugMemoryInfo()

        // Memory is cleared only in the main process, but every process logs.
        if (isMainProcess) {
            MemoryRecycleUtils.clearActiveMemory(false)
        }
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        LogcatUtils.e("application onTrimMemory $level")
        EvviDexMethod.logDebugMemoryInfo()

        // TRIM_MEMORY_UI_HIDDEN (20) only marks the app as background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && isMainProcess) {
            MonitorHelper.instance().setAppBackground(true)
        }

        // Clearing runs for levels at or above RUNNING_LOW (10) except UI_HIDDEN. For example, 15
        // (RUNNING_CRITICAL) and 40 (BACKGROUND) clear memory, while 20 and 5 (RUNNING_MODERATE)
        // do not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && isMainProcess && level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            MemoryRecycleUtils.clearActiveMemory(false)
        }
    }


    private fun initActivityLifeCycleCallback() {
        registerActivityLifecycleCallbacks(EvviDexActivityLifecycleCallbacks())
        // The process lifecycle stub receives activity callbacks itself and fans them out to the
        // listeners added below, in the order they are added.
        val processLifecycle = TCProcessLifecycleStub()
        registerActivityLifecycleCallbacks(processLifecycle)
        processLifecycle.addProcessLifecycle(CommonProcessListener())

        processLifecycle.addProcessLifecycle(HomeLiveManager.instance)

        processLifecycle.addProcessLifecycle(TCPopupMessageManager.processListener)

        processLifecycle.addProcessLifecycle(PicBlogPicDetailActivity.listener)
        processLifecycle.addProcessLifecycle(NewPicBlogPicDetailActivity.processListener)
        processLifecycle.addProcessLifecycle(WallpaperDisplayActivity.listener)
    }

    override fun onTerminate() {
        super.onTerminate()
        EvviDexMethod.exitApp()
    }

    private fun initDownloader() {
        try {
            // Read and connect timeouts are 120000 ms, which is two minutes each. Only
            // SQLiteCantOpenDatabaseException is caught here, so any other failure propagates to
            // the caller.
            val config: PRDownloaderConfig = PRDownloaderConfig.newBuilder()
                .setReadTimeout(120000)
                .setConnectTimeout(120000)
                .setDatabaseEnabled(true)
                .build()
            PRDownloader.initialize(this, config)
        } catch (e: SQLiteCantOpenDatabaseException) {
            e.printStackTrace()
        }
    }

    private fun initPermissionMask() {
        // Runs on the cached thread pool, so onCreate does not wait for the permission-mask
        // service to start.
        EvviDexMethod.getCachedThreadPool().execute(object : Runnable {
            override fun run() {
                // The callback puts its argument into the
                // default_permission_request_dialog_hint_text string resource.
                PermissionMaskService.getInstance().setMaskTextCallback(permissionMaskTextCallback)
                PermissionMaskService.getInstance().startMonitor(this@EvviDexApplication)
            }
        })
    }

    private fun initKidding() {
    }

    /**
     * The lambda reads EvviDexDeviceHelper.deviceId each time the agent asks, not when the
     * provider is created.
     */
    private val onCreateDidProvider = Agent.IDidProvider { EvviDexDeviceHelper.deviceId }

    /**
     * Points to the same provider object that onCreate passes to Agent init.
     */
    private val startMonitorDidProvider = onCreateDidProvider

    private val initGeckoClientTask: () -> Unit = { EvviDexApplicationPart.initGeckoClient() }

    private val initPullToRefreshTask: () -> Unit = { EvviDexApplicationPart.initPullToRefresh() }

    private val setAppTypefaceTask: () -> Unit = { TypefaceUtil.setAppTypeface(this) }

    /**
     * dbMapper, dbOnNext and dbOnError form the pipeline in initDb.
     */
    private val dbMapper = Func1<GreenDaoDBManager, DaoSession> { it.session }

    private val dbOnNext = Action1<DaoSession> { LogcatUtils.d("EvviDexApplication", "db opened") }

    private val dbOnError = Action1<Throwable> { LogcatUtils.logException(it) }

    private val applogCallback = ApplogManager.Callback { did, _ ->
        EvviDexDeviceHelper.sendBroadcast(this, did, com.ss.android.common.applog.AppLog.getInstallId())
    }

    /**
     * Reads mAppSettingPostDeviceId as written by the first lambda in initAppSettings.
     */
    private val appSettingSuccessHandler: (AppSettingsModel) -> Unit = {
        if (!mAppSettingPostDeviceId && AppSettingManager.deviceId.isNotEmpty()) AppSettingManager.postAppSettings()
    }

    private val appSettingErrorHandler: () -> Unit = {}

    /**
     * Resolved through HttpClient on each request from NanoInject, so the injected client is the
     * one HttpClient holds.
     */
    private val nanoOkHttpProvider = NanoInject.Provider<OkHttpClient> { HttpClient.instance().okHttpClient }

    private val permissionMaskTextCallback = PermissionMaskService.MaskTextCallback {
        getString(R.string.default_permission_request_dialog_hint_text, it)
    }

    private fun foregroundDelegateCallbacksListener() = object : ForegroundDelegateCallbacks.ForegroundChangeListener {
        override fun foreground() {
            MonitorHelper.instance().setAppBackground(false)
        }

        override fun background() {
            MonitorHelper.instance().setAppBackground(true)
        }
    }

    /**
     * Counts started activities to detect a return from background. For example, A starts (1), A
     * stops (0, wentBackground becomes true), then A starts again (1). If A is not SplashActivity
     * and SplashAdManager.isTiming(), the splash is relaunched as a hot boot. On a cold start
     * wentBackground is still false, so nothing happens.
     */
    private fun splashAdHotBootLifecycleCallbacks() = object : ActivityLifecycleCallbacks {
        private var startedCount = 0
        private var wentBackground = false

        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1 && wentBackground && activity !is SplashActivity && SplashAdManager.isTiming()) {
                SplashAdManager.onShow()
                SplashActivity.launchByHotBoot(activity, "hot_boot")
            }
        }

        override fun onActivityStopped(activity: Activity) {
            // The count is decremented on every stop, and reaching 0 or below marks that the app
            // went to background.
            startedCount--
            if (startedCount <= 0) wentBackground = true
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun initStetho() {
    }
}
