/*
 * Process-wide entry point of the SDK. init copies the host's LorrirenClientConfig into the SDK's
 * global holders: application context, file directory, stored properties, network client,
 * monitoring, I/O executor, Gecko, video and token dependencies. It then creates the single client
 * and initializes the component manager and crash handler. Only the first init takes effect, and
 * later calls, even with another config, are ignored. getInstance returns null until init has run;
 * the client then exposes the asset store, token clearing and a version code, and
 * MonitorDelegateImpl forwards monitoring and event calls to the config's monitor and applog
 * dependencies.
 */
package cn.lorriren.sdkcommon.config;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.lorriren.dicomponent.KComponentsMgr;
import cn.lorriren.network.EpDependNetworkClient;
import cn.lorriren.sdkcommon.asset.SdkAssetStore;
import cn.lorriren.sdkcommon.asset.SdkAssetStoreApi;
import cn.lorriren.sdkcommon.sdkdepend.SdkTokenMgr;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;
import cn.lorriren.utils.exception.CrashHandler;
import cn.lorriren.utils.gecko.GeckoDelegate;
import cn.lorriren.utils.monitor.MonitorDelegate;
import cn.lorriren.utils.monitor.MonitorKit;
import cn.lorriren.utils.property.PropertyProxy;
import cn.lorriren.utils.property.libra.LibraConfig;
import cn.lorriren.utils.video.VideoProcessor;

import org.json.JSONObject;

public final class EpSdkCommonClient {
    /**
     * Storage read and write permissions, offered as a constant for callers.
     */
    public static final String[] PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static EpSdkCommonClient instance;
    private final LorrirenClientConfig config;
    private SdkAssetStoreApi assetStoreApi;

    private EpSdkCommonClient(@NonNull LorrirenClientConfig config) {
        this.config = config;
        assetStoreApi = new SdkAssetStore();
    }

    public static EpSdkCommonClient getInstance() {
        // Null until init has made the assignment below.
        return instance;
    }

    public static void init(@NonNull Context context, LorrirenClientConfig config) {
        // Double-checked lock: the outer check skips locking once the client exists, and the inner
        // check stops two racing threads from both running setup.
        if (instance == null) {
            synchronized (EpSdkCommonClient.class) {
                if (instance == null) {
                    LogUtils.d("LorrirenClient", "Init:" + config.toString());
                    CtxUtil.setAppContext(context.getApplicationContext());
                    FileUtils.setDefaultFileDir(config.getFileDir());
                    // Clears stored properties before this config's values are written, so nothing
                    // from earlier state remains alongside them.
                    PropertyProxy.getInstance().clearAll();
                    PropertyProxy.getInstance().setDeviceId(config.getDeviceId());
                    PropertyProxy.getInstance().setSourceFrom(config.getSourceFrom());
                    PropertyProxy.getInstance().setOnlyCamera(config.isOnlyCamera());
                    PropertyProxy.getInstance().setLibraConfig(GsonAdapter.fromJson(config.getLibraSettingJson(), LibraConfig.class));
                    EpDependNetworkClient.setDefault(config.getEpDependNetworkClient());
                    MonitorKit.addMonitorDelegate(new MonitorDelegateImpl(config));
                    EpSchedulers.getInstance().initIoExecutor(config.getIoExecutor());
                    GeckoDelegate.INSTANCE.setGeckoImpl(config.getEpDependGecko());
                    VideoProcessor.getInstance().setDelegate(config.getEpDependVe());
                    // The token dependency must be set before any API call, because LorrirenApi
                    // asks it for a new token on token errors.
                    SdkTokenMgr.getInstance().setDependToken(config.getEpDependToken());
                    // The instance becomes visible before the component manager and crash handler
                    // are initialized.
                    instance = new EpSdkCommonClient(config);
                    KComponentsMgr.INSTANCE.init();
                    CrashHandler.getInstance().init();
                }
            }
        }
    }

    public SdkAssetStoreApi assetStoreApi() {
        return assetStoreApi;
    }

    /**
     * Clears both the session token and the access token; it always returns true.
     */
    public boolean clearSessionToken() {
        PropertyProxy.getInstance().clearSessionToken();
        PropertyProxy.getInstance().clearAccessToken();
        return true;
    }

    public int sdkVersionCode() {
        return 3603;
    }

    /**
     * Each call reads the dependency from the config at the moment it runs. A config built without
     * a monitor or applog dependency therefore fails with a NullPointerException only when such a
     * call arrives.
     */
    static final class MonitorDelegateImpl implements MonitorDelegate {

        private LorrirenClientConfig config;

        private MonitorDelegateImpl(LorrirenClientConfig config) {
            this.config = config;
        }

        @Override
        public void onSendMonitor(String metric, JSONObject category, JSONObject extra) {
            config.getEpDependMonitor().sendMonitor(metric, category, extra);
        }

        @Override
        public void onEvent(String event, JSONObject extra) {
            config.getEpDependApplog().onEventV3(event, extra);
        }

        @Override
        public void monitorFpsStart(String source) {
            config.getEpDependMonitor().monitorFpsStart(source);
        }

        @Override
        public void monitorFpsStop() {
            config.getEpDependMonitor().monitorFpsStop();
        }

        @Override
        public void ensureNotNull(Object object) {
            config.getEpDependMonitor().ensureNotNull(object);
        }

        @Override
        public void ensureNotReachHere(String err) {
            config.getEpDependMonitor().ensureNotReachHere(err);
        }
    }
}
