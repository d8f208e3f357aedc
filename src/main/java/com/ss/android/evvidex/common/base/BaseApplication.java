/*
 * Subclass of the platform Application that, on process start, sets up shared singletons in a
 * fixed order. The order is JSON dependency injection, the app context and configuration, app data
 * and hooks, cookie handling, the event library, and last the AppLog analytics client. It
 * registers itself as the init hook and as AppLog's config listener. When AppLog reports a config
 * update carrying a server device id, that id is pushed to AppUtil and to the app context. getInst
 * returns the instance that onCreate stores.
 */
package com.ss.android.evvidex.common.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.bytedance.article.common.event.EventConfigSetting;
import com.bytedance.article.dex.impl.GsonDependManager;
import com.bytedance.common.utility.NetworkClient;
import com.ss.android.common.app.AppHooks;
import com.ss.android.common.applog.AliYunUUIDHandler;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.http.SSCookieHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.TtProperties;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.AppData;
import com.ss.android.evvidex.common.app.SpipeData;
import com.ss.android.evvidex.common.app.EvviDexAppContext;
import com.ss.android.evvidex.common.app.EvviDexConfigurationImpl;
import com.ss.android.evvidex.common.app.EvviDexContext;
import com.ss.android.evvidex.common.entity.BaseAppData;
import com.ss.android.evvidex.common.util.AppUtil;

import java.net.CookieHandler;

import platform.android.extension.StringToNumberKt;

public class BaseApplication extends Application implements AppHooks.InitHook, AppLog.ConfigUpdateListener {
    /**
     * Assigned at the start of onCreate; getInst returns null before that.
     */
    protected static BaseApplication sApp;
    protected String mAndroidId;

    public static BaseApplication getInst() {
        return sApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other setup so code run by the later init steps can already reach the
        // instance through getInst.
        sApp = this;
        dexInject();
        EvviDexAppContext.init();
        EvviDexConfigurationImpl configuration = new EvviDexConfigurationImpl(this);
        EvviDexContext.initialize(this, configuration);


        // The same AppData object is registered as the shared BaseAppData and handed to SpipeData;
        // AppData.inst() then supplies the activity hook.
        BaseAppData appData = new AppData();
        BaseAppData.setInstance(appData);
        SpipeData.init(this, appData);
        AppHooks.setInitHook(this);
        AppHooks.setActivityHook(AppData.inst());
        // Any failure while setting up cookies is caught and dropped, so startup goes on and the
        // previous default CookieHandler stays in place.
        try {
            CookieSyncManager.createInstance(this);
            CookieManager mgr = CookieManager.getInstance();
            // Wraps the WebView CookieManager in SSCookieHandler and installs it as the
            // process-wide java.net default.
            CookieHandler.setDefault(new SSCookieHandler(mgr));
        } catch (Throwable e) {
        }
        EventConfigSetting.getInstance(this).initEventLib();
        // Runs after EvviDexAppContext.init, because initAppLog reads
        // EvviDexAppContext.getInstance().
        initAppLog();
    }

    /**
     * Every AppLog setter runs before AppLog.init(this) at the end, so channel, user id, handlers
     * and listener are in place when init runs. The encryption and event v3 switches are both
     * fixed to true.
     */
    private void initAppLog() {
        EvviDexAppContext appContext = EvviDexAppContext.getInstance();
        AppLog.setAppContext(appContext);
        AppLog.setLogEncryptConfig(new AppLog.ILogEncryptConfig() {
            @Override
            public boolean getEncryptSwitch() {
                return true;
            }

            @Override
            public boolean getEventV3Switch() {
                return true;
            }
        });
        AppLog.setChannel(appContext.getChannel());
        AppLog.setAppId(1130);
        // If the release_build property is absent, an empty string is passed.
        String releaseBuild = TtProperties.inst(this).getString("release_build", "");
        AppLog.setReleaseBuild(releaseBuild);
        // The account's user id string is turned into a long by toLongSafely; what an unparsable
        // id becomes depends on that helper.
        long uid = StringToNumberKt.toLongSafely(AccountManager.instance().getUserId());
        AppLog.setUserId(uid);
        AppLog.setAliYunHanlder(AliYunUUIDHandler.inst());
        // Registering this object is what makes AppLog call onConfigUpdate.
        AppLog.setConfigUpdateListener(this);
        NetworkUtils.setAppContext(this);
        NetworkClient.setDefault(new EvviDexNetworkClient());
        AppLog.init(this);
    }

    @Override
    public void tryInit(Context context) {

    }

    @Override
    public void onConfigUpdate() {
        // A null or empty server device id, as TextUtils.isEmpty judges it, leaves the stored
        // device id unchanged.
        String serverDeviceId = AppLog.getServerDeviceId();
        if (!TextUtils.isEmpty(serverDeviceId)) {
            AppUtil.setDeviceId(serverDeviceId);
            EvviDexAppContext.getInstance().updateDeviceId(serverDeviceId);
        }
    }

    /**
     * Any failure during injection is swallowed so that onCreate continues.
     */
    public void dexInject() {
        try {
            GsonDependManager.inst().inject();
        }
        catch (Throwable e) {
        }
    }
}
