/*
 * Records how the app was launched, reports that as an activation event to the host, and turns
 * http/https app links into a scheme the host can open. The host calls init once; doInit stores
 * the host objects in static fields, loads settings, and registers a front/back listener that runs
 * clipboard or device-print checks on foreground and clears launch state on background. Incoming
 * intents go through parseIntent, then setCallUri or setCallUriForAppLink (record and report),
 * then tryParseAppLink (host matching and scheme lookup). sUriType and sActionUri hold the first
 * recognized launch URI until the app goes to background. Calls made before init either do nothing
 * or hand the URI to UriCacheHandler.
 */
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettings;
import com.bytedance.ug.sdk.deeplink.settings.DeepLinkSettingsManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DeepLinkApi {
    static final String TAG = "DeepLinkApi";

    /**
     * Set by compareAndSet before doInit runs, so setup runs at most once even under concurrent
     * calls; if doInit throws, the flag stays true and later init calls do nothing.
     */
    private static AtomicBoolean isInited = new AtomicBoolean(false);
    private static AtomicBoolean isOnForeground = new AtomicBoolean(false);
    /**
     * Read on each onFront, so a change made through setForbidCheckClipboard applies from the next
     * time the app comes to the foreground.
     */
    private static AtomicBoolean sForbidCheckClipboard = new AtomicBoolean(false);

    private static IDeepLinkDepend sDeepLinkDepend;//宿主依赖触点
    private static Application sApplication;//应用上下文
    private static Handler mHandler;
    private static CallBackForAppLink sCallBackForAppLink;//用来处理AppLink异步请求
    private static CallBackForCheckClipboard sCallBackForCheckClipboard;

    /**
     * ILLEGAL means no launch URI has been recorded yet; setCallUriForAppLink records only while
     * it is ILLEGAL, so the first recognized URI of a foreground session wins until onBack calls
     * reset.
     */
    private static UriType sUriType = UriType.ILLEGAL;
    private static String sActionUri;


    /**
     * The previous value returned by getAndSet is ignored, so this is a plain set.
     */
    public static void setForbidCheckClipboard(final boolean forbidCheckClipboard) {
        sForbidCheckClipboard.getAndSet(forbidCheckClipboard);
    }

    public static boolean isOnForeground() {
        return isOnForeground.get();
    }


    public static void init(@NonNull final DeepLinkDependAbility deepLinkDependAbility) {
        if (isInited.compareAndSet(false, true)) {
            doInit(deepLinkDependAbility);
        }
    }

    /**
     * Checks the ability first (IllegalStateException), then its Application
     * (IllegalArgumentException), before any static field other than sApplication is written.
     */
    private static void doInit(final @NonNull DeepLinkDependAbility deepLinkDependAbility) {
        if (deepLinkDependAbility == null) {
            throw new IllegalStateException(
                    "DeepLinkDependAbility has not been built before the invocation of the init method");
        }

        sApplication = deepLinkDependAbility.getApplication();
        if (sApplication == null) {
            throw new IllegalArgumentException(
                    "DeepLinkDependAbility has been built without the call of withApplication(Application application)");
        }

        sDeepLinkDepend = deepLinkDependAbility.getDeepLinkDepend();
        // The handler is bound to the main looper, so delayed clipboard clearing and scheme
        // callbacks posted through it run on the main thread.
        mHandler = new Handler(Looper.getMainLooper());
        sCallBackForAppLink = deepLinkDependAbility.getCallBackForAppLink();
        sCallBackForCheckClipboard = deepLinkDependAbility.getCallBackForCheckClipboard();
        // Captured once here; the listener uses this copy, so automatic checks on foreground
        // cannot be switched on or off after init.
        final boolean autoCheck = deepLinkDependAbility.getAutoCheck();

        //初始化配置管理器
        DeepLinkSettingsManager.init(sApplication);
        //刷新配置
        DeepLinkSettingsManager.updateSettings(true);

        // 监听应用前后台切换
        AppFrontBackHelper.getInstance().register(sApplication, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                isOnForeground.compareAndSet(false, true);

                LogUtil.d(TAG, "DeepLinkApi onFront, autoCheck="+autoCheck);
                boolean forbidCheckClipboard = sForbidCheckClipboard.get();
                // When autoCheck is true, exactly one of the two checks runs on each foreground:
                // device print if clipboard checks are forbidden, clipboard otherwise. When
                // autoCheck is false, neither runs.
                if (autoCheck && forbidCheckClipboard) {
                    FingerPrintUtil.getInstance().checkSchemeWithDevicePrint(sApplication);
                }

                if (autoCheck && !forbidCheckClipboard) {
                    ClipboardUtil.getInstance().checkSchemeWithClipboard();
                }
            }

            @Override
            public void onBack() {
                isOnForeground.compareAndSet(true, false);

                LogUtil.d(TAG, "DeepLinApi onBack reset uri type");
                // Clearing the type back to ILLEGAL lets the next launch URI in a new foreground
                // session be recorded and reported again.
                reset();
                UriCacheHandler.invalidAppLinkAction();
            }
        });

        // Runs last, after the handler, callbacks and settings are in place; setCallUri hands URIs
        // to UriCacheHandler while isInited is false.
        UriCacheHandler.handleUriCache();
    }


    /**
     * 回调宿主剪切板校验方法
     */
    static boolean callBackForCheckClipboard(String shortToken) {
        // Returns false when the host supplied no clipboard callback; otherwise returns the
        // callback's answer, always passing false as the second argument.
        boolean result = false;
        if (sCallBackForCheckClipboard != null) {
            result = sCallBackForCheckClipboard.dealWithClipboard(shortToken, false);
        }
        return result;
    }

    /**
     * Throws instead of returning null, so any event reported before init supplies a depend fails
     * here.
     */
    public static IDeepLinkDepend getDeepLinkDepend() {
        if (sDeepLinkDepend == null) {
            throw new IllegalStateException("DeepLinkDependAbility has not init");
        }
        return sDeepLinkDepend;
    }

    static CallBackForAppLink getCallBackForAppLink() {
        return sCallBackForAppLink;
    }

    static Application getApplication() {
        if (sApplication == null) {
            throw new IllegalStateException("Application has not init");
        }
        return sApplication;
    }

    /**
     * isInited turns true at the start of init, so a call made while doInit is still running takes
     * the direct path, not the cache.
     */
    static void setCallUri(final Uri uri, final boolean isClearClipBoard) {
        if (isInited()) {
            setCallUriForAppLink(uri, isClearClipBoard, null);
        } else {
            //未初始化时先缓存，初始化后再处理
            UriCacheHandler.cacheUri(new UriCallPair(uri, isClearClipBoard, null));
        }
    }

    static void setCallUriForAppLink(final Uri uri, final boolean isClearClipBoard, JSONObject extra) {
        if (uri != null) {
            if (getUriType() == UriType.ILLEGAL) {
                UriType uriType = UriType.ILLEGAL;
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    //判断是applink还是 urischeme，并将结果赋值给uriType
                    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                        setUriType(UriType.APP_LINKS);
                        uriType = UriType.APP_LINKS;
                    } else if (isDeepLink(uri, scheme)) {
                        setUriType(UriType.URI_SCHEME);
                        uriType = UriType.URI_SCHEME;
                    } else {
                        //不是 applink也不是urischeme 不做记录直接返回
                        return;
                    }
                }
                LogUtil.d(TAG, "DeepLinkApi setCallUri uri=" + uri.toString());

                // This must come before getSchemeParams, which reads the action URI back through
                // getActionUri.
                setActionUri(uri.toString());

                final JSONObject schemeParams = EventData.getSchemeParams(uriType);

                // Extra values are copied as strings and overwrite same-named keys from
                // getSchemeParams.
                if (extra != null) {
                    Iterator<String> keys = extra.keys();
                    try {
                        while (keys.hasNext()) {
                            String key = keys.next();
                            schemeParams.put(key, extra.optString(key));
                        }
                    } catch (Throwable e) {
                        LogUtil.e(TAG, "EventData setSchemeParams error", e);
                    }
                }

                EventUtil.onEvent(EventConstants.EVENT_ZLINK_ACTIVATION, schemeParams);
            }
        }
        // This runs whenever requested, even for a null URI or one ignored because a URI was
        // already recorded; the clearing runs on the main thread after 1000 ms.
        if (isClearClipBoard) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ClipboardUtil.getInstance().clearMatchSchemeClipBoard();
                }
            }, 1000);
        }
    }

    public static boolean isInited() {
        return isInited.get();
    }

    /**
     * True only when the "zlink" query parameter is non-empty. For an opaque URI such as
     * "mailto:a", Android's getQueryParameter throws UnsupportedOperationException, which is
     * caught here, so the result is false.
     */
    static boolean isDeepLink(final Uri uri, String scheme) {
        if (uri != null && !TextUtils.isEmpty(scheme)) {
            String zLink = null;
            try {
                zLink = uri.getQueryParameter("zlink");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //appLink中的zlink字段
            return !TextUtils.isEmpty(zLink);

        }
        return false;
    }

    /**
     * 处理跳转
     */
    private static void parseAppLink(final Uri uri, final boolean isClearClipBoard, final @NonNull CallBackForAppLink callBackForAppLink) {
        // Only http/https URIs go on to host matching; the host's app-link callback passed in must
        // be non-null.
        if (uri != null) {
            //若不是appLink跳转做干预直接返回
            if (!isAppLink(uri)) {
                return;
            }
            if (callBackForAppLink != null) {
                //访问外部是否使用AppLink
                tryParseAppLink(uri, isClearClipBoard, callBackForAppLink);
            }
        }
    }

    /**
     * 尝试解析appLink
     *
     * @param uri appLink
     */
    private static void tryParseAppLink(final Uri uri, final boolean isClearClipBoard, @NonNull CallBackForAppLink callBackForAppLink) {
        // Resolves the host list from settings, falling back to the host's getHostList. When
        // settings are not ready or no list exists, the URI goes to cacheAppLink. With a list
        // present, a host that matches nothing is dropped. Matching ignores case, so "Example.com"
        // matches "example.com".
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            if (!DeepLinkSettingsManager.isInited()) {
                UriCacheHandler.cacheAppLink(new UriCallPair(uri, isClearClipBoard, callBackForAppLink));
                return;
            }
            List<String> appLinkHostList = DeepLinkSettingsManager.obtain(DeepLinkSettings.class).getAppLinkHostList();
            if (appLinkHostList == null || appLinkHostList.size() <= 0) {
                if (sCallBackForAppLink != null) {
                    appLinkHostList = sCallBackForAppLink.getHostList();
                }
            }
            if (appLinkHostList != null && appLinkHostList.size() > 0) {
                for (String item : appLinkHostList) {
                    if (host.equalsIgnoreCase(item)) {
                        // For a zlink URI already recorded by parseIntent, sUriType is no longer
                        // ILLEGAL, so this call only schedules clipboard clearing again.
                        setCallUri(uri, isClearClipBoard);
                        String schema = null;
                        try {
                            schema = uri.getQueryParameter("scheme");
                        } catch (Throwable ignored) {
                        }
                        if (!TextUtils.isEmpty(schema)) {
                            //命中一个host，解析并返回结果,回调给宿主处理跳转
                            callBackForAppLink.dealWithSchema(schema);
                        } else {
                            doRequestForSchema(uri, callBackForAppLink);
                        }
                        // Stops at the first matching host, so the host receives at most one
                        // scheme lookup per URI.
                        return;
                    }
                }
            } else {
                // 缓存起来 后续处理
                UriCacheHandler.cacheAppLink(new UriCallPair(uri, isClearClipBoard, callBackForAppLink));
            }
        }
    }

    /**
     * 判断是否为AppLink
     */
    private static boolean isAppLink(@NonNull Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        //判断是不是http与https
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }


    /**
     * 网络请求获取Scheme
     */
    static void doRequestForSchema(final Uri uri, final CallBackForAppLink callBackForAppLink) {
        if (uri != null && callBackForAppLink != null) {//外部是否使用AppLink
            final String urlStr = uri.toString();
            IExecutor executor = DeepLinkProviderManager.getProvider(IExecutor.class);

            final DeepLinkSettings deepLinkSettings = DeepLinkSettingsManager.obtain(DeepLinkSettings.class);
            final int timeout = deepLinkSettings.getRequestTimeout();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    String schema = "";
                    long beginTime = System.currentTimeMillis();
                    int resCode = -1;
                    String location = "";
                    try {
                        URL url = new URL(urlStr);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("GET");
                        //通用 accept
                        conn.setRequestProperty("accept", "*/*");
                        //通用 connection
                        conn.setRequestProperty("connection", "Keep-Alive");
                        //连接超时取自配置
                        conn.setConnectTimeout(timeout);
                        conn.setInstanceFollowRedirects(false);
                        // 获取location
                        location = conn.getHeaderField("Location");
                        resCode = conn.getResponseCode();
                        conn.getResponseCode();
                        conn.disconnect();
                    } catch (Throwable ignored) {
                    }
                    //收集网络请求耗时指标
                    long calTime = System.currentTimeMillis() - beginTime;
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.putOpt(EventConstants.PARAM_TIME_CONSUME, calTime);
                        jsonObject.putOpt(EventConstants.PARAM_RESPONSE_CODE, resCode);
                        jsonObject.putOpt(EventConstants.PARAM_TIME_OUT, timeout);
                        EventUtil.onEvent(EventConstants.EVENT_ZLINK_TIMEOUT, jsonObject);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(location)) {
                        try {
                            // 解析location url
                            schema = Uri.parse(location).getQueryParameter("scheme");
                        } catch (Throwable ignored) {
                        }
                    }
                    if (TextUtils.isEmpty(schema)) {
                        return;
                    }

                    // Creates the main-thread handler if init has not created one, so the host
                    // callback still runs on the main thread.
                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    final String finalSchema = schema;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //回调给宿主Scheme结果
                            callBackForAppLink.dealWithSchema(finalSchema);
                        }
                    });
                }
            });
        }
    }

    /**
     * 检测剪切板scheme
     */
    public static void checkScheme() {
        // Does nothing before init, because ClipboardUtil relies on state that init sets up.
        if (!isInited()) {
            return;
        }
        ClipboardUtil.getInstance().checkScheme();
    }

    /**
     * 传入剪切板内容，检测
     *
     * @param clipData 剪贴板内容
     */
    public static void checkScheme(ClipData clipData) {
        if (!isInited()) {
            return;
        }
        ClipboardUtil.getInstance().checkScheme(clipData);
    }

    /**
     * 通过剪切板激活时调用此接口
     */
    public static void onActivated() {
        // Skipped before init or once TokenClipboardChecker reports a check already done. The
        // clipboard read and clear run on the provider executor, and errors there are only
        // printed.
        if (!isInited()) {
            return;
        }
        if (TokenClipboardChecker.isChecked()) {
            return;
        }
        IExecutor executor = DeepLinkProviderManager.getProvider(IExecutor.class);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardUtil.getInstance().checkTokenAndClearClipboard();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 传入剪切板内容激活时调用此接口
     */
    public static void onActivated(final ClipData clipData) {
        if (!isInited()) {
            return;
        }
        if (TokenClipboardChecker.isChecked()) {
            return;
        }
        IExecutor executor = DeepLinkProviderManager.getProvider(IExecutor.class);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardUtil.getInstance().checkTokenAndClearClipboard(clipData);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public entry for intents that arrive after launch; it does nothing before init, unlike
     * parseIntent, which has no init check.
     */
    public static void parseNewIntent(Intent intent) {
        if (!isInited()) {
            return;
        }
        if (intent == null) {
            return;
        }
        parseIntent(intent);
    }

    /**
     * 解析Intent中的Uri
     */

    static void parseIntent(final Intent intent) {
        // A URI with "zlink" is recorded with clipboard clearing. A URI with "zlink" or "scheme"
        // goes to cacheScheme, which runs twice when both are present. Every URI then goes through
        // parseAppLink for http/https handling. An opaque URI throws on the first
        // getQueryParameter, so none of these steps run.
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        try {
            String zLink = uri.getQueryParameter("zlink");
            if (!TextUtils.isEmpty(zLink)) {//处理带zlink的appLink
                DeepLinkApi.setCallUri(uri, true);
                UriCacheHandler.cacheScheme(uri);
            }
            String scheme = uri.getQueryParameter("scheme");
            if (!TextUtils.isEmpty(scheme)) {
                UriCacheHandler.cacheScheme(uri);
            }

            DeepLinkApi.parseAppLink(uri, true, getCallBackForAppLink());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static UriType getUriType() {
        return sUriType;
    }

    static void setUriType(UriType uriType) {
        DeepLinkApi.sUriType = uriType;
    }

    static void reset() {
        setUriType(UriType.ILLEGAL);
        DeepLinkApi.sActionUri = null;
    }

    static String getActionUri() {
        return sActionUri;
    }

    static void setActionUri(String actionUri) {
        DeepLinkApi.sActionUri = actionUri;
    }

    /**
     * Null until doInit runs, unless doRequestForSchema created it first.
     */
    static Handler getHandler() {
        return mHandler;
    }
}
