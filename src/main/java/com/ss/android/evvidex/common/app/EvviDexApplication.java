/*
 * Application subclass that works out in attachBaseContext whether it runs in the main process,
 * then uses that flag in onCreate to confine injection, database, HTTP, analytics, lifecycle,
 * pull-to-refresh and migration setup to that process. Push registration and LeakCanary run in
 * every process except the heap-analyzer one. HotFixManager is prepared before onCreate, told the
 * app is in the background when the UI is hidden, and told it is in the foreground whenever an
 * activity starts. A static activity list, filled only by callers of addActivity and
 * removeActivity, backs the lookup, finish-all, re-login and exit helpers. Static helpers build
 * cache, download, upload and image directory paths.
 */
package com.ss.android.evvidex.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.CollectionNotNullTypeAdapterFactory;
import com.google.gson.internal.bind.StringNotNullTypeAdapterFactory;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.controller.LoginActivity;
import com.ss.android.evvidex.common.applog.LogUtil;
import com.ss.android.evvidex.common.base.BaseApplication;
import com.ss.android.evvidex.common.db.DbManager;
import com.ss.android.evvidex.common.receivers.LargeImageMigrationManager;
import com.ss.android.evvidex.common.util.AppUtil;
import com.ss.android.evvidex.common.util.LeakCanaryUtil;
import com.ss.android.evvidex.common.util.glide.StorageUtils;
import com.ss.android.evvidex.dynamic.model.UmengMsgHandler;
import com.ss.android.evvidex.dynamic.model.UmengNotifyClickHandler;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.splash.controller.SplashActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.android.util.ToastUtils;
import platform.http.HttpClient;
import platform.http.HttpConfig;
import platform.http.RequestModifier;
import platform.http.responsehandler.ErrNoInterceptor;
import platform.nanoinject.NanoInject;

public class EvviDexApplication extends BaseApplication{
    private static final String CACHE_DIR = "evvidex";
    /**
     * Static, so it outlives any single activity; order is insertion order, which topActivity
     * depends on.
     */
    private static List<Activity> mActivityLists = new ArrayList<>();
    /**
     * Set in attachBaseContext, which Android calls before onCreate, so onCreate and onTrimMemory
     * read a value already computed.
     */
    private boolean isMainProcess;

    public EvviDexApplication(){

    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        return getProcessName(context, pid);
    }

    /**
     * Linear scan of the running-process list; returns "" both when the list is null and when no
     * entry has the pid, so callers cannot tell those cases apart.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after super and before HotFixManager or any other
        // application class is touched.
        MultiDex.install(this);
        int pid = android.os.Process.myPid();
        // A name with ":" marks a sub-process, e.g. "pkg:remote" gives false and "pkg" gives true;
        // an empty name from getProcessName has no ":" and so counts as the main process.
        isMainProcess = !(getProcessName(this, pid).contains(":"));
        if (isMainProcess) {
            // initHotFix runs before queryNewPatch on the same instance, and only in the main
            // process, which is why onTrimMemory also checks isMainProcess.
            HotFixManager.instance().initHotFix(this);
            HotFixManager.instance().queryNewPatch();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Returning here keeps the heap-analysis process from doing any setup, including the push
        // registration and LeakCanary init below.
        if (LeakCanaryUtil.isInAnalyzerProcess(this)) {
            return;
        }

        if (isMainProcess) {
            LogUtil.ENABLE_DEBUG = false;
            initNanoInject();
            DbManager.getInstance();
            IntentUtils.startEvviDexServicee(this, "", "android.intent.action.START_APP");
            initStetho();
            initBaichuanFeedback();
            initUmengAnalytics();
            initHttp();
            initActivityLifeCycleCallback();
            initPullToRefresh();

            AccountManager.instance().migrate();
            LargeImageMigrationManager.migrate(this);
        }

        // Outside the isMainProcess check, so push registration also happens in sub-processes.
        initUmengPush();

        LeakCanaryUtil.initLeakCanary(this);
    }

    private void initBaichuanFeedback() {
        FeedbackAPI.init(this, "YOUR_BAICHUAN_APP_KEY");
    }

    private void initUmengPush() {
        PushAgent agent = PushAgent.getInstance(this);
        agent.register(new IUmengRegisterCallback() {
            // Both callbacks only log; the device token is not stored here.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                LogUtil.i("UmengPush Register onSuccess");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                LogUtil.i("UmengPush Register onFailure");
            }
        });
        agent.setDisplayNotificationNumber(3);
        // Umeng's setNoDisturbMode takes start hour, start minute, end hour and end minute, so
        // notifications are muted from 23:00 to 07:00.
        agent.setNoDisturbMode(23, 0, 7, 0);

        UmengMsgHandler messageHandler = new UmengMsgHandler();
        agent.setMessageHandler(messageHandler);

        UmengNotifyClickHandler notificationClickHandler = new UmengNotifyClickHandler();
        agent.setNotificationClickHandler(notificationClickHandler);
    }

    private void initStetho() {
    }

    private void initUmengAnalytics() {
        PackageInfo packageInfo = null;
        // Any lookup failure is swallowed, leaving packageInfo null and appKey "", and analytics
        // still starts with that empty key.
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }
        String appKey = "";
        if (packageInfo != null) {
            // Reading manifest meta-data needs the GET_META_DATA flag used above; a missing
            // UMENG_APPKEY entry makes getString return null.
            appKey = packageInfo.applicationInfo.metaData.getString("UMENG_APPKEY");
        }
        MobclickAgent.UMAnalyticsConfig config = new MobclickAgent.UMAnalyticsConfig(this, appKey, EvviDexAppContext.getInstance().getChannel());
        MobclickAgent.startWithConfigure(config);

        // A user still logged in from an earlier session is attributed to analytics at startup; a
        // null or empty id skips sign-in.
        String userId = AccountManager.instance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            MobclickAgent.onProfileSignIn(userId);
        }
    }

    private void initPullToRefresh() {
       PullToRefreshBase.setAnimationStyle(new PullToRefreshBase.IAnimationStyle() {
           @Override
           public LoadingLayout createLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
               LoadingLayout loadingLayout;
               // Defaults to 1 when attrs is null or lacks the attribute; 0 picks ROTATE and every
               // other value reaches default, so 5 gives FLIP.
               int style = 1;
               if (attrs != null) {
                   style = attrs.getInteger(12, 1);
               }
               switch (style) {
                   case 0:
                       loadingLayout = PullToRefreshBase.AnimationStyle.ROTATE.createLoadingLayout(context, mode, scrollDirection, attrs);
                       break;
                   case 1:
                   default:
                       loadingLayout = PullToRefreshBase.AnimationStyle.FLIP.createLoadingLayout(context, mode, scrollDirection, attrs);
                       break;
               }

               // Every layout, whichever style built it, gets the same text color and progress
               // drawable and has its extra view disabled.
               loadingLayout.setTextColor(getResources().getColor(R.color.sezhi_4));
               loadingLayout.setExtraEnabled(false);
               loadingLayout.setProgressDrawable(getResources().getDrawable(R.drawable.ss_progressbar));
               return loadingLayout;
           }
       });
    }

    private void initNanoInject() {
        NanoInject.Builder builder = new NanoInject.Builder();
        builder.bindInstance(Application.class, this);
        Class c = Gson.class;
        // The Gson built with both type adapter factories is bound as an instance, so every
        // consumer of Gson through NanoInject shares this configuration.
        Gson gson =  new GsonBuilder()
                .registerTypeAdapterFactory(new StringNotNullTypeAdapterFactory())
                .registerTypeAdapterFactory(new CollectionNotNullTypeAdapterFactory())
                .create();
        builder.bindInstance(c, gson);
        builder.bindInstance(ErrNoInterceptor.class, EvviDexErrNoInterceptor.instance());
        NanoInject.init(builder);
    }

    private void initHttp() {
        HttpConfig.IS_DEBUG = false;
        HttpClient.instance();
        // The request modifier is installed after HttpClient.instance() has created the client.
        RequestModifier.setModifier(new EvviDexRequestModifier());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the main process initialized HotFixManager, so only it reacts; the background flag
        // is set before checkPatch runs.
        if (level == TRIM_MEMORY_UI_HIDDEN && isMainProcess) {
            HotFixManager.instance().setInBackground(true);
            HotFixManager.instance().checkPatch();
        }
    }

    private void initActivityLifeCycleCallback() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Any activity start clears the background flag that onTrimMemory sets.
                HotFixManager.instance().setInBackground(false);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    //获取设备的mac地址
    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    @Override
    public void dexInject() {
        super.dexInject();
    }

    /**
     * The lifecycle callbacks never touch the list, so activities appear only when callers add
     * them; adding one twice stores it twice.
     */
    public static void addActivity(Activity activity) {
        if (mActivityLists != null) {
            mActivityLists.add(activity);
        }
    }

    @Nullable
    public static <T> T findActivity(@NotNull Class<T> activityClass) {
        if (mActivityLists != null) {
            for (Activity activity : mActivityLists) {
                if (activity.getClass().isAssignableFrom(activityClass)) {
                    return (T) activity;
                }
            }
        }
        return null;
    }

    @Nullable
    public static Activity topActivity() {
        if (mActivityLists != null) {
            int size = mActivityLists.size();
            if (size != 0) {
                return mActivityLists.get(size - 1);
            }
        }
        return null;
    }

    /**
     * Finishes every MainActivity in the list and returns nothing; null entries are skipped.
     */
    public static void getActivity() {
        if (mActivityLists != null) {
            for (Activity activity : mActivityLists) {
                if (activity != null) {
                    if (activity instanceof MainActivity) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * List.remove drops only the first occurrence found by equals, so a duplicate added twice
     * needs two calls; null is ignored.
     */
    public static void removeActivity(Activity activity) {
        if (mActivityLists != null) {
            if (activity != null) {
                mActivityLists.remove(activity);
            }
        }
    }

    /**
     * Does nothing when called from a LoginActivity; otherwise it shows a toast, finishes all
     * tracked activities, clears accounts and restarts at SplashActivity.
     */
    public static void reloadLogin(Activity pActivity) {
        if (!(pActivity instanceof LoginActivity)) {
            ToastUtils.show("请重新登录");
            if (mActivityLists != null) {
                try {
                    // If onKillProcess or a finish call throws, the rest of the loop is skipped,
                    // but the catch lets account clearing and the splash launch still run.
                    MobclickAgent.onKillProcess(getInst().getApplicationContext());
                    for (Activity activity : mActivityLists) {
                        if (activity != null) {
                            {
                                activity.finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AppUtil.clearAllAccount();
            Intent intent = new Intent(getInst().getApplicationContext(), SplashActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application
            // context rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInst().getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Finishes tracked activities, then ends the VM with System.exit(0); if finishing throws, the
     * stack trace is printed and exit is skipped.
     */
    public static void exitApp() {
        if (mActivityLists != null) {
            try {
                for (Activity activity : mActivityLists) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (Activity activity : mActivityLists) {
            activity.finish();
        }
    }

    /**
     * Returns the external storage root plus "evvidex"; the directory is not created here.
     */
    public static String getArticleCacheDir() {
        File mUploadFile = new File(Environment.getExternalStorageDirectory(), CACHE_DIR);
        return mUploadFile.getPath();
    }

    public static String getImageCachePath() {
        // Resolved through StorageUtils for this application and returned as an absolute path.
        File mUploadFile = StorageUtils.getIndividualCacheDirectory(getInst());
        return mUploadFile.getAbsolutePath();
    }

    /**
     * Example: versionName "X" gives "<apks cache dir>/evvidexX.apk".
     */
    public static String getApkDownloadPath(String versionName) {
        return StorageUtils.getIndividualCacheDirectory(getInst(),"apks") + File.separator + CACHE_DIR + versionName + ".apk";
    }

    public static String getUploadFilePath() {
        // Same StorageUtils lookup as the image cache, but for the "upload" subdirectory.
        File mUploadFile = StorageUtils.getIndividualCacheDirectory(getInst(), "upload");
        return mUploadFile.getAbsolutePath();
    }

    public static String getLargeImageFileDir() {
        // Builds a folder under public DCIM; mkdir creates only that last level, and a failure
        // returns null, so callers must handle null.
        File largeImageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "图虫");
        if (!largeImageDir.exists()) {
            boolean result = largeImageDir.mkdir();
            if (!result) {
                return null;
            }
        }
        return largeImageDir.getAbsolutePath();
    }

    /**
     * Same base as getArticleCacheDir, e.g. "<external root>/evvidex/large_image".
     */
    public static String getLargeImageFileDirBeforeV2_5() {
        return EvviDexApplication.getArticleCacheDir() + File.separator + "large_image";
    }

    public static String getLargeImageCacheFileDir() {
        // Same StorageUtils pattern with the "large_image" subdirectory, distinct from the DCIM
        // folder above and from the pre-2.5 external path.
        File mUploadFile = StorageUtils.getIndividualCacheDirectory(getInst(), "large_image");
        return mUploadFile.getAbsolutePath();
    }
}
