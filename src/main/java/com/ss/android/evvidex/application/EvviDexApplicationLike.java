/*
 * Runs application startup on behalf of the real Application and keeps a static, ordered list of
 * live activities for the rest of the app. onBaseContextAttached stores the static instances,
 * decides from the process name whether this is the main process, and installs MultiDex. onCreate
 * then sets up injection and HTTP, stops early in the LeakCanary analyzer process, and otherwise
 * starts logging, push, monitoring and, in the main process only, UI-facing SDKs and remote
 * settings. The memory, lookup and exit helpers all share the activity list and treat its last
 * entry as the top activity; static helpers build cache and download paths.
 */
package com.ss.android.evvidex.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bytedance.common.utility.NetworkClient;
import com.bytedance.common.utility.NetworkUtils;
import com.bytedance.common.utility.UIUtils;
import com.facebook.soloader.SoLoader;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.CollectionNotNullTypeAdapterFactory;
import com.google.gson.internal.bind.StringNotNullTypeAdapterFactory;
import com.ss.android.common.AppContext;
import com.ss.android.common.applog.AliYunUUIDHandler;
import com.ss.android.common.applog.AppLog;
import com.ss.android.instrumentation.Agent;
import com.ss.android.instrumentation.LaunchDurationManager;
import com.ss.android.pushmanager.MessageConstants;
import com.ss.android.pushmanager.client.MessageAppManager;
import com.ss.android.pushmanager.client.MessageLogClientManager;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.AppSettingManager;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.app.EvviDexActivityLifecycleCallbacks;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.EvviDexApplicationPart;
import com.ss.android.evvidex.common.app.EvviDexConfigurationImpl;
import com.ss.android.evvidex.common.app.EvviDexContext;
import com.ss.android.evvidex.common.app.EvviDexDns;
import com.ss.android.evvidex.common.app.EvviDexErrNoInterceptor;
import com.ss.android.evvidex.common.app.EvviDexNetworkExceptionHandler;
import com.ss.android.evvidex.common.app.EvviDexRequestModifier;
import com.ss.android.evvidex.common.app.VideoCrashHandler;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.applog.monitor.MonitorHelper;
import com.ss.android.evvidex.common.base.EvviDexNetworkClient;
import com.ss.android.evvidex.common.entity.BaseAppData;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.receivers.LargeImageMigrationManager;
import com.ss.android.evvidex.common.util.ImageLoaderUtils;
import com.ss.android.evvidex.common.util.LeakCanaryUtil;
import com.ss.android.evvidex.common.util.glide.StorageUtils;
import com.ss.android.evvidex.detail.controller.PicDetailActivity;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.publish.controller.LocalAlbumAndHistoryBlogActivity;
import com.ss.android.evvidex.publish.controller.PhotoAlbumActivity;
import com.ss.android.evvidex.push.model.MessageConfig;
import com.ss.android.evvidex.push.model.MessageDepend;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.extension.StringToNumberKt;
import platform.android.util.TypefaceUtil;
import platform.http.HttpAgent;
import platform.http.HttpClient;
import platform.http.HttpConfig;
import platform.http.NetworkExceptionHandler;
import platform.http.RequestModifier;
import platform.http.responsehandler.ErrNoInterceptor;
import platform.http.responsehandler.JsonResponseHandler;
import platform.nanoinject.NanoInject;

/**
 * *****
 * <p>
 * 应用逻辑入口
 * <p>
 * *****
 */
public class EvviDexApplicationLike extends BuglyApplicationLike {

    /**
     * Set once in onBaseContextAttached: true when the process name has no ":". It gates
     * main-process-only work in onCreate, onTrimMemory and clearMemory.
     */
    private boolean isMainProcess;

    public static final String ALI_FEEDBACK_APP_KEY = "YOUR_ALI_FEEDBACK_APP_KEY";
    public static final String ALI_FEEDBACK_APP_SECRET = "YOUR_ALI_FEEDBACK_APP_SECRET";

    private static EvvidexApplication sInstance = null;
    private static EvviDexApplicationLike sLikeInstance = null;

    private static final String CACHE_DIR = "evvidex";

    /**
     * Every launch argument is forwarded unchanged to BuglyApplicationLike; this class adds no
     * state of its own here.
     */
    public EvviDexApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    // 进程名称
    public static String getProcessName(Context context) {
        // 当前进程的ID
        int pid = android.os.Process.myPid();
        // ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // 获取进程的集合
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, so the loop is guarded rather than assumed to
        // run.
        if (runningApps != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
                // 根据进程ID获取对应的进程名称
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }
        // If no entry matches the current pid, callers get an empty name. It contains neither
        // "video" nor ":", so onBaseContextAttached then treats the process as the main process.
        return "";
    }

    // 获取应用单例对象
    public static EvvidexApplication getEvvidexInstance() {
        return sInstance;
    }

    public static EvviDexApplicationLike getInstance() {
        return sLikeInstance;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // Both static instances must be set before getProcessName runs below, because it is passed
        // sInstance. Until this method runs, getEvvidexInstance() and getInstance() return null.
        sInstance = (EvvidexApplication) getApplication();
        // Points at this delegate so static callers can reach instance methods such as clearMemory
        // and freeMemoryIfExceed.
        sLikeInstance = EvviDexApplicationLike.this;

        // Only processes whose name contains "video" install the dedicated crash handler; every
        // other process skips it.
        if (getProcessName(sInstance).contains("video")) {
            VideoCrashHandler.getInstance().init(sInstance);
        }

        // 进程名不含 ":" 即为主进程
        isMainProcess = !getProcessName(sInstance).contains(":");
        // Only the main process records launch start times, so secondary processes do not start
        // launch-duration measurements.
        if (isMainProcess) {
            LaunchDurationManager.INSTANCE.setStartTime("app_cold_launch");
            LaunchDurationManager.INSTANCE.setStartTime("app_first_launch");
        }
        // Adds the secondary dex files to the class loader, so code that runs later, from onCreate
        // on, can load classes packed in them.
        MultiDex.install(sInstance);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Debug logging is switched off before any other init step, so those steps log in release
        // mode.
        LogUtil.ENABLE_DEBUG = false;

        // Injection must be set up first: initMonitor later pulls Application from NanoInject, and
        // the Application binding uses sInstance from onBaseContextAttached.
        initNanoInject();
        initHttp();

        // The analyzer process still gets injection and HTTP, because those calls come first, but
        // it returns before any SDK or log setup.
        if (LeakCanaryUtil.isInAnalyzerProcess(sInstance)) {
            //leakcanary分析进程，不要重复初始化
            return;
        }
        LeakCanaryUtil.initLeakCanary(sInstance);

        // This must run before initAppLog, initPush and initMonitor. They all read
        // EvviDexAppContext.getInstance(), which EvviDexAppContext.init() sets up here.
        initBaseMethod();
        initAppLog();
        initPush();
        initMonitor();
        // The Gecko client is started in every process that reaches this point, not only the main
        // one.
        EvviDexApplicationPart.initGeckoClient();

        // Everything in this block touches UI, analytics or remote settings, so helper processes
        // skip it.
        if (isMainProcess) {
            initStetho();
            initKidding();
            initFeedback();
            initUmengAnalytics();
            initActivityLifeCycleCallback();
            initPullToRefresh();
            initAppSettings();
            LargeImageMigrationManager.migrate(sInstance);

            SoLoader.init(getApplication(), false);
            TypefaceUtil.setAppTypeface(getApplication());
        }
    }

    private void initBaseMethod() {
        // Must run before the configuration and app data below, because the later init steps read
        // EvviDexAppContext.getInstance().
        EvviDexAppContext.init();

        EvviDexConfigurationImpl configuration = new EvviDexConfigurationImpl(sInstance);
        EvviDexContext.initialize(sInstance, configuration);

        BaseAppData appData = new AppData();
        // The AppData instance is registered globally and then passed to SpipeData, so both refer
        // to the same object.
        BaseAppData.setInstance(appData);

        SpipeData.init(sInstance, appData);
    }

    private void initPush() {
        // A failure while registering push is printed and swallowed, so startup goes on without
        // push instead of crashing.
        try {
            MessageConstants.setIMessageDepend(MessageDepend.inst());
            MessageAppManager.inst().initOnApplication(getApplication(), EvviDexAppContext.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The config listener is registered even when push init has thrown.
        AppLog.setConfigUpdateListener(MessageConfig.Companion.getIns());
    }

    private void initMonitor() {
        // Resolved through NanoInject, so it depends on initNanoInject having bound
        // Application.class.
        Application app = NanoInject.instance().get(Application.class);
        String deviceId = AppSettingManager.instance().getDeviceId();
        // The same app id is passed to AppLog.setAppId in initAppLog, so monitoring and logs
        // report under one id.
        int appId = 1130;
        String appName = "evvidex";
        int versionCode = EvviDexAppContext.getInstance().getManifestVersionCode();
        String versionName = EvviDexAppContext.getInstance().getManifestVersion();
        String resolution = UIUtils.getScreenResolution(app);
        String language = "en";
        String access = NetworkUtils.getNetworkAccessType(app);
        String installId = AppSettingManager.instance().getInstallId();
        // The MAC address from getMacAddress goes in as the mc field, and the device id is reused
        // as udid.
        String mc = getMacAddress(app);
        String udid = deviceId;
        String channel = EvviDexAppContext.getInstance().getChannel();
        int updateVersionCode = EvviDexAppContext.getInstance().getUpdateVersionCode();

        // monitor
        Agent.init(app);
        // Agent.init always runs, but APM registration is skipped while no device id is stored
        // yet.
        if (!TextUtils.isEmpty(deviceId)) {
            Agent.INSTANCE().registerAPM(deviceId, appId, appName, versionName, versionCode, resolution, language, access, installId, mc, udid, channel, updateVersionCode);
        }

    }

    private void initAppLog() {
        final AppContext appContext = EvviDexAppContext.getInstance();
        AppLog.setAppContext(appContext);
        // All three switches are hard-wired to true, so log encryption, event v3 and recovery are
        // always on.
        AppLog.setLogEncryptConfig(new AppLog.ILogEncryptConfig() {
            @Override
            public boolean getEncryptSwitch() {
                return true;
            }

            @Override
            public boolean getEventV3Switch() {
                return true;
            }

            @Override
            public boolean getRecoverySwitch() {
                return true;
            }
        });
        AppLog.setChannel(appContext.getChannel());
        AppLog.setAppId(1130);
        AppLog.setCustomVersion(EvviDexAppContext.getInstance().getManifestVersion());
        EvvidexApplication app = EvviDexApplicationLike.getEvvidexInstance();
        String releaseBuild = "";
        AppLog.setReleaseBuild(releaseBuild);
        // The stored user id is a string; toLongSafely turns it into the numeric id AppLog
        // expects.
        long uid = StringToNumberKt.toLongSafely(AccountManager.instance().getUserId());
        AppLog.setUserId(uid);
        // AppLog does not report crashes here; crash handling is left to the Bugly base class and,
        // in video processes, VideoCrashHandler.
        AppLog.setReportCrash(false);
        AppLog.setAliYunHanlder(AliYunUUIDHandler.inst());
        // The default network client is installed before AppLog.init, so AppLog starts with this
        // client already in place.
        NetworkClient.setDefault(new EvviDexNetworkClient());
        AppLog.init(app);
    }

    private void initFeedback() {
        FeedbackAPI.init(sInstance, ALI_FEEDBACK_APP_KEY, ALI_FEEDBACK_APP_SECRET);
    }

    private void initStetho() {
    }

    private void initKidding() {
    }

    private void initUmengAnalytics() {
        PackageInfo info = null;
        try {
            // A missing package or metadata bundle is swallowed, so initialisation still goes
            // ahead.
            info = getApplication().getPackageManager().getPackageInfo(
                    getApplication().getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {

        }
        String appKey = "";
        // The Umeng key comes from the manifest metadata entry UMENG_APPKEY; without package info
        // the key stays empty.
        if (info != null) {
            appKey = info.applicationInfo.metaData.getString("UMENG_APPKEY");
        }
        String channel = EvviDexAppContext.getInstance().getChannel();
        UMConfigure.init(sInstance, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        String userId = AccountManager.instance().getUserId();
        // The profile sign-in is sent only for a logged-in user, that is, a non-empty user id.
        if (!TextUtils.isEmpty(userId)) {
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    private void initPullToRefresh() {
        EvviDexApplicationPart.initPullToRefresh();
    }

    private void initAppSettings() {
        // The settings request sends no query parameters.
        Map<String, String> params = new ArrayMap<>();
        HttpAgent.get(Urls.APP_SETTINGS, params, new JsonResponseHandler<AppSettingsModel>() {
            @Override
            public void success(@NotNull AppSettingsModel data) {
                // Each remote setting is copied into the AppSettingManager preferences under a
                // fixed key. apply() writes asynchronously, so later readers may briefly see old
                // values.
                SharedPreferences pref = AppSettingManager.instance().getPreference();
                SharedPreferences.Editor edit = pref.edit();
                edit.putInt("long_image_share", data.longImageShare);
                edit.putInt("multi_photo_style", data.multiPhotoStyle);
                edit.putBoolean("app_rn_setting", data.rnOpen);
                edit.putInt("min_withdrawal", data.minWithdrawal);
                edit.putInt("dns_cache", data.dnsCache);
                edit.putBoolean("red_packet_visible", data.redPacketVisible);
                edit.apply();
            }
            @Override
            public void end() {
                // end() reads the DNS cache level back from AppSettingManager and passes it to
                // EvviDexDns, the same Dns instance bound in NanoInject.
                final int dnsCache = AppSettingManager.instance().getDnsCache();
                EvviDexDns.instance().setCacheLevel(dnsCache);
            }
        });
    }

    private void initNanoInject() {
        NanoInject.Builder builder = new NanoInject.Builder();
        builder.bindInstance(Application.class, sInstance);
        // Both adapter factories are registered on the shared Gson instance that NanoInject hands
        // out for Gson.class.
        builder.bindInstance(Gson.class, new GsonBuilder()
                .registerTypeAdapterFactory(new StringNotNullTypeAdapterFactory())
                .registerTypeAdapterFactory(new CollectionNotNullTypeAdapterFactory())
                .create());
        builder.bindInstance(ErrNoInterceptor.class, EvviDexErrNoInterceptor.instance());
        builder.bindInstance(NetworkExceptionHandler.class, EvviDexNetworkExceptionHandler.instance());
        builder.bindInstance(Dns.class, EvviDexDns.instance());
        // OkHttpClient is bound as a provider, not an instance, so each lookup asks HttpClient for
        // its current client.
        builder.bindProvider(OkHttpClient.class, new NanoInject.Provider<OkHttpClient>() {
            @Override
            public OkHttpClient get() {
                return HttpClient.instance().getOkHttpClient();
            }
        });
        NanoInject.init(builder);
    }

    private void initHttp() {
        HttpConfig.IS_DEBUG = false;
        // The call is made only for its side effect: it creates the HttpClient singleton here,
        // before the request modifier is installed.
        HttpClient.instance();
        RequestModifier.setModifier(new EvviDexRequestModifier());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN means all of the app's UI has been hidden, so the main process
        // marks itself as in the background.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && isMainProcess) {
            MonitorHelper.instance().setAppBackground(true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void clearMemory() {
        if (isMainProcess) {
            // The loop stops one short of the end, so the top activity always survives.
            // MainActivity and the two album activities are also kept.
            for (int i = 0; i < mActivityLists.size() - 1; i++) {
                Activity activity = mActivityLists.get(i);
                if (activity != null && !(activity instanceof MainActivity)
                        && !(activity instanceof PhotoAlbumActivity)
                        && !(activity instanceof LocalAlbumAndHistoryBlogActivity)) {
                    activity.finish();
                }
            }
            // After the activities, stashed objects and the image loader's memory cache are
            // dropped.
            SpipeData.instance().clearStashObject();
            ImageLoaderUtils.clearMemory(sInstance);
        }
    }

    private boolean shouldFreeMemory() {
        // dalvik heap size
        ActivityManager am = (ActivityManager) sInstance.getSystemService(Context.ACTIVITY_SERVICE);
        int largeHeapSize = am.getLargeMemoryClass();
        long heapSize = am.getMemoryClass();
        Runtime runtime = Runtime.getRuntime();
        long totalConsumedSize = runtime.totalMemory();

        // When the normal heap class is not larger than the large one, 75% of the large class
        // becomes the limit. Example: memory class 256 and large class 512 give 384, so the limit
        // is 384*1024*1024 bytes.
        if (heapSize == largeHeapSize || heapSize < largeHeapSize) {
            heapSize = (long) (0.75 * largeHeapSize);
        }
        // totalMemory is the heap the runtime has currently allocated. Compared with the limit in
        // bytes, it decides whether memory is freed.
        if (totalConsumedSize > heapSize * 1024 * 1024) {
            return true;
        } else {
            return false;
        }

    }

    public void freeMemoryIfExceed() {
        if (shouldFreeMemory()) {
            // The two top activities are never touched, and the break means at most one activity,
            // the oldest eligible one, is finished per call.
            for (int i = 0; i < mActivityLists.size() - 2; i++) {
                Activity activity = mActivityLists.get(i);
                if (activity != null && !(activity instanceof MainActivity) && !(activity instanceof PhotoAlbumActivity)
                        && !(activity instanceof LocalAlbumAndHistoryBlogActivity)) {
                    activity.finish();
                    break;
                }
            }
        }
    }

    private void initActivityLifeCycleCallback() {
        getApplication().registerActivityLifecycleCallbacks(new EvviDexActivityLifecycleCallbacks());
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The result comes from the current Wi-Fi connection info and is passed to monitoring in
        // initMonitor.
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * Ordered from oldest to newest. topActivity reads the last entry, and the trim helpers depend
     * on that order.
     */
    private static List<Activity> mActivityLists = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        if (null != mActivityLists) {
            mActivityLists.add(activity);
        }
    }

    @Nullable
    public static <T> T findActivity(@NotNull Class<T> activityClass) {
        if (null != mActivityLists) {
            for (Activity activity : mActivityLists) {
                // isAssignableFrom is called on the activity's class, so an entry matches when the
                // requested class is that class or a subclass of it. The first match in list order
                // wins.
                if (activity.getClass().isAssignableFrom(activityClass)) {
                    return (T) activity;
                }
            }
        }
        return null;
    }

    @Nullable
    public static Activity topActivity() {
        if (null != mActivityLists) {
            int size = mActivityLists.size();
            if (size != 0) {
                // The most recently added activity is returned; an empty list gives null.
                return mActivityLists.get(size - 1);
            }
        }
        return null;
    }

    /**
     * 结束主activity
     */
    public static void getActivity() {
        if (null != mActivityLists) {
            for (Activity activity : mActivityLists) {
                // Every MainActivity in the list is finished, not only the first one.
                if (null != activity && activity instanceof MainActivity) {
                    activity.finish();
                }
            }
        }
    }

    public static void removeActivity(Activity activity) {
        if ((null != mActivityLists) && (null != activity)) {
            // remove drops only the first equal entry, so an activity added twice leaves one copy
            // behind.
            mActivityLists.remove(activity);
        }
    }

    public static void exitApp() {
        if (mActivityLists != null) {
            try {
                // The post read count is recorded before any activity is finished.
                MonitorHelper.instance().addPostReadCount();
                for (Activity activity : mActivityLists) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
                // An exception anywhere in the sequence is printed and stops the remaining steps,
                // such as the Umeng kill notification.
                MessageLogClientManager.end(sInstance);
                MobclickAgent.onKillProcess(sInstance);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Exiting runs after the base class has handled termination.
        exitApp();
    }

    public static void clearActivities() {
        Activity activity = null;
        for (Activity act : mActivityLists) {
            activity = act;
            // The splash screen is kept, and activities already finishing or destroyed are
            // skipped, so finish is not called on them again.
            if (activity != null && !(activity instanceof SplashActivity) && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    public static void clearRepeatPicDetailActivity() {
        Activity activity = null;
        int picDetailCount = 0;
        int size = mActivityLists.size();

        // Walking from the newest entry keeps the two most recent live picture-detail screens.
        // Example: four live ones means the two oldest are finished.
        for (int i = size - 1; i >= 0; i--) {
            activity = mActivityLists.get(i);
            if (activity != null && activity instanceof PicDetailActivity && !activity.isFinishing() && !activity.isDestroyed()) {
                picDetailCount++;
                if (picDetailCount > 2) {
                    activity.finish();
                }
            }
        }
    }

    public static String getArticleCacheDir() {
        // The path is the root of external storage plus CACHE_DIR; the directory is not created.
        File individualPreciousDir = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
        return individualPreciousDir.getPath();
    }

    public static String getImageCachePath() {
        final File mUploadFile = StorageUtils.getIndividualCacheDirectory(getEvvidexInstance());
        return mUploadFile.getAbsolutePath();
    }

    public static String getApkDownloadPath(String versionName) {
        // A versionName of "3.1.0" gives "evvidex3.1.0.apk" inside the apks cache directory.
        return StorageUtils.getIndividualCacheDirectory(getEvvidexInstance(), "apks") + File.separator + CACHE_DIR + versionName + ".apk";
    }

    public static String getUploadFilePath() {
        final File mUploadFile = StorageUtils.getIndividualCacheDirectory(getEvvidexInstance(), "upload");
        return mUploadFile.getAbsolutePath();
    }

    public static String getLargeImageFileDir() {
        // A single folder is created under the public DCIM directory. Null is returned when it is
        // missing and mkdir fails.
        File largeImageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "图虫");
        if (!largeImageDir.exists() && !largeImageDir.mkdir()) {
            return null;
        }
        return largeImageDir.getAbsolutePath();
    }

    public static String getLargeImageFileDirBeforeV2_5() {
        // This builds a path under the external "evvidex" folder and never creates the directory.
        return getArticleCacheDir() + File.separator + "large_image";
    }

    public static String getLargeImageCacheFileDir() {
        // The path comes from StorageUtils' per-app cache directory with the large_image
        // subfolder, in contrast to the external path in getLargeImageFileDirBeforeV2_5.
        File mUploadFile = StorageUtils.getIndividualCacheDirectory(getEvvidexInstance(), "large_image");
        return mUploadFile.getAbsolutePath();
    }
}
