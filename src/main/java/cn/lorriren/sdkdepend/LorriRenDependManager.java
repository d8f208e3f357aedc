/*
 * Holds the host app's ILorriRenDepend in a process-wide instance and forwards each interface call
 * to it after a null check. setLorriRenDependImpl must run first. It records the app context in
 * CtxUtil, resets PropertyProxy and stores the device id, installs the host's NetworkClient as the
 * default, and routes MonitorKit callbacks back through this manager. getNewToken also refreshes
 * the token header that LorrirenHttpHeaders hands out for resource fetches.
 */
package cn.lorriren.sdkdepend;

import android.content.Context;

import cn.lorriren.network.NetworkClient;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.monitor.MonitorKit;
import cn.lorriren.utils.property.PropertyProxy;

import org.json.JSONObject;

/**
 * One shared object that passes every ILorriRenDepend call on to the implementation the host
 * gives. Until setLorriRenDependImpl succeeds, each call throws IllegalArgumentException.
 */
public class LorriRenDependManager implements ILorriRenDepend {

    private final String TAG = "EP_LorriRenDependMgr";

    /**
     * Created lazily by inst() and kept for the life of the process.
     */
    private static LorriRenDependManager sInstance;

    private ILorriRenDepend mLorriRenDependImpl;

    private LorriRenDependManager() {
    }

    /**
     * Checks for null once without a lock and again inside the class lock, so threads racing on
     * the first call construct the instance only once.
     */
    public static LorriRenDependManager inst() {
        if (sInstance == null) {
            synchronized (LorriRenDependManager.class) {
                if (sInstance == null) {
                    sInstance = new LorriRenDependManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public NetworkClient getNetworkClient() {
        if (mLorriRenDependImpl == null) {
            throw new IllegalArgumentException("mLorriRenDependImpl is null, please set valid impl with setLorriRenDependImpl");
        }
        return mLorriRenDependImpl.getNetworkClient();
    }

    public void setLorriRenDependImpl(ILorriRenDepend lorriRenDependImpl) throws IllegalArgumentException {
        if (lorriRenDependImpl == null) {
            throw new IllegalArgumentException("lorriRenDependImpl is null, please set valid impl");
        }

        // The impl is stored before the network client check. If that check throws, the impl, app
        // context and device id stay set, while NetworkClient and MonitorKit are left as they
        // were.
        mLorriRenDependImpl = lorriRenDependImpl;

        Context context = mLorriRenDependImpl.getApplicationContext();
        CtxUtil.setAppContext(context);
        // clearAll runs before setDeviceId, so the new device id is not wiped by it.
        PropertyProxy.getInstance(context).clearAll();
        PropertyProxy.getInstance(context).setDeviceId(mLorriRenDependImpl.getDeviceId());

        if (lorriRenDependImpl.getNetworkClient() == null) {
            throw new IllegalArgumentException("lorriRenDependImpl.getNetworkClient() is null, please set valid impl");
        }
        NetworkClient.setDefault(lorriRenDependImpl.getNetworkClient());

        // The delegate calls this manager's own sendMonitor and onEventV3 rather than the impl
        // directly, so monitoring goes through the same null check and forwarding.
        MonitorKit.setMonitorDelegate(new MonitorKit.MonitorDelegate() {
            @Override
            public void onSendMonitor(Context context, String category, JSONObject extra) {
                sendMonitor(context, category, extra);
            }

            @Override
            public void onEvent(String category, JSONObject extra) {
                onEventV3(category, extra);
            }
        });
    }

    @Override
    public void onEventV3(String category, JSONObject extra) {
        if (mLorriRenDependImpl == null) {
            throw new IllegalArgumentException("mLorriRenDependImpl is null, please set valid impl with setLorriRenDependImpl");
        }

        mLorriRenDependImpl.onEventV3(category, extra);
    }

    @Override
    public void sendMonitor(Context context, String eventName, JSONObject value) {
        if (mLorriRenDependImpl == null) {
            throw new IllegalArgumentException("mLorriRenDependImpl is null, please set valid impl with setLorriRenDependImpl");
        }

        mLorriRenDependImpl.sendMonitor(context, eventName, value);
    }

    @Override
    public String getNewToken() {
        if (mLorriRenDependImpl == null) {
            throw new IllegalArgumentException("mLorriRenDependImpl is null, please set valid impl with setLorriRenDependImpl");
        }

        // A null token is still passed on, which leaves the header list with one header whose
        // value is null. The log shows only whether a token arrived, never its value.
        String token = mLorriRenDependImpl.getNewToken();
        LogUtils.d("DependManager", "getNewToken:" + (token != null ? "received" : "null"));
        LorrirenHttpHeaders.updateToken(token);

        return token;
    }

    @Override
    public Context getApplicationContext() {

        if (mLorriRenDependImpl == null) {
            throw new IllegalArgumentException("mLorriRenDependImpl is null, please set valid impl with setLorriRenDependImpl");
        }

        return mLorriRenDependImpl.getApplicationContext();
    }

    @Override
    public String getDeviceId() {

        if (mLorriRenDependImpl == null) {
            throw new IllegalArgumentException("mLorriRenDependImpl is null, please set valid impl with setLorriRenDependImpl");
        }

        return mLorriRenDependImpl.getDeviceId();
    }
}
