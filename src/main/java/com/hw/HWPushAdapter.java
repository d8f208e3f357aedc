/*
 * Registers the device with the HMS push channel and reports each failure to the monitor with its
 * own code. registerPush checks the context and channel id, then on the main looper initialises
 * HMSAgent and either connects or starts error resolution. doConnect connects and, on success,
 * requests a token. When HMS is unavailable, or a reconnect fails with -1001 or -1007,
 * tryResolveError waits through a lifecycle listener for a foreground activity and then connects
 * through it. mTryConnectWhenHasActivity limits that activity-based connect to the first attempt
 * per adapter instance.
 */
package com.hw;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.push.ActivityLifecycleAdapter;
import com.bytedance.common.push.ActivityLifecycleObserver;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.push.PushSupporter;
import com.bytedance.push.third.IPushAdapter;
import com.bytedance.push.third.PushChannelHelper;
import com.huawei.HMSUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.ActivityMgr;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.ss.android.message.AppProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class HWPushAdapter implements IPushAdapter {
    public final static String TAG = "HWPush";
    private HuaweiActivityLifeCycleAdapter mHuaweiActivityLifeCycleAdapter;
    /**
     * Channel id cached by getHwPush; -1 means it has not been looked up yet.
     */
    private static int HW_PUSH = -1;

    /**
     * Set by the first activity-based connect attempt, so later resumes do not connect again.
     */
    private AtomicBoolean mTryConnectWhenHasActivity = new AtomicBoolean(false);

    /**
     * Looks the id up from PushChannelHelper by this class name on the first call and returns the
     * cached value afterwards.
     */
    public static int getHwPush() {
        if (HW_PUSH == -1) {
            HW_PUSH = PushChannelHelper.inst(AppProvider.getApp()).getChannelId(HWPushAdapter.class.getName());
        }
        return HW_PUSH;
    }

    private Handler mHandler;

    public HWPushAdapter() {
        // Bound to the main looper; only posted runnables are used, so handleMsg does nothing.
        mHandler = new WeakHandler(Looper.getMainLooper(), new WeakHandler.IHandler() {
            @Override
            public void handleMsg(Message msg) {

            }
        });
    }

    @Override
    public boolean checkThirdPushConfig(String packageName, Context context) throws Exception {
        return ManifestChecker.checkManifest(packageName, context);
    }

    @Override
    public void registerPush(final Context context, final int push_type) {
        // True only with a non-null context and the matching channel type; otherwise a reason is
        // picked below and reported with code 101.
        boolean zero = context != null && push_type == getHwPush();
        String failedDescription = null;
        if (zero) {
            if (PushSupporter.logger().debug()) {
                PushSupporter.logger().d(TAG, "registerHWPush");
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // HMSAgent is initialised with the application before the availability
                        // check and connect use it.
                        HMSAgent.init((Application) context.getApplicationContext());
                        if (HMSUtils.isHMSAvailable(context)) {
                            // A null activity with isReConnect true lets a -1001 or -1007 failure
                            // fall back to tryResolveError.
                            doConnect(null, true);
                        } else {
                            tryResolveError(null);
                            PushSupporter.monitor().doRegisterPushFailed(push_type, 109,"0","华为HMS版本太低");
                        }
                    }catch (Throwable t) {
                        t.printStackTrace();
                        PushSupporter.logger().d(TAG, "华为注册失败");
                    }
                }
            });
            return;
        } else if (context == null) {
            failedDescription = "空 context";
        } else if (push_type != getHwPush()) {
            failedDescription = "通道注册错误";
        }
        // For a null context, the first description wins even if the type also mismatches.
        PushSupporter.monitor().doRegisterPushFailed(push_type, 101,"0", failedDescription);
    }

    private void tryConnectHuaweiServer(final Activity activity) {
        // getAndSet returns the previous value, so only the first caller continues; later callers
        // return at once.
        if (mTryConnectWhenHasActivity.getAndSet(true)) {
            return;
        }
        ActivityMgr.INST.onActivityResumed(activity);
        // isReConnect is false, so a failure here is reported but does not start another
        // resolution cycle.
        doConnect(activity, false);
    }

    private void doConnect(final Activity activity, boolean isReConnect) {
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // Zero means connected; only then is a token requested.
                if (rst == 0) {
                    PushSupporter.logger().d(TAG, "华为connect成功");
                    HMSAgent.Push.getToken(new GetTokenHandler() {
                        @Override
                        public void onResult(int rstCode) {
                            if (rstCode == 0) {
                                PushSupporter.logger().d(TAG, "华为获取token成功，如果发现下面还有一个getToken = xxx 的日志，说明注册成功");
                            } else {
                                // Code 102 marks a token failure, distinct from 104 for connect
                                // failure, with the HMS result code as detail.
                                PushSupporter.monitor().doRegisterPushFailed(getHwPush(),102,rstCode+"", "获取 token 失败");
                                PushSupporter.logger().d(TAG, "getToken 失败，errCode = " + rstCode + " 状态码解释: https://developer.huawei.com/consumer/cn/service/hms/catalog/huaweipush_agent.html?page=hmssdk_huaweipush_api_reference_errorcode");
                            }
                        }
                    });
                } else {
                    PushSupporter.monitor().doRegisterPushFailed(getHwPush(),104,rst+"", " connect 失败");
                    PushSupporter.logger().d(TAG, "HMS connect 失败，errCode = " + rst + " 状态码解释: https://developer.huawei.com/consumer/cn/service/hms/catalog/huaweipush_agent.html?page=hmssdk_huaweipush_api_reference_errorcode");
                    // Only the first, activity-less connect retries resolution, and only for these
                    // two codes.
                    if (isReConnect && (rst == -1001 || rst == -1007)) {
                        tryResolveError(null);
                    }
                }
            }
        });
    }

    /**
     * Registers the listener, created once, and uses the given activity or the current top one. If
     * one exists and thirdService allows the upgrade dialog, it removes the listener and connects
     * through that activity. Otherwise it keeps waiting, and the next resumed activity calls back
     * here.
     */
    private void tryResolveError(Activity activity) {
        if (mHuaweiActivityLifeCycleAdapter == null) {
            mHuaweiActivityLifeCycleAdapter = new HuaweiActivityLifeCycleAdapter();
        }
        ActivityLifecycleObserver.getIns().addActivityLifeCycleListener(mHuaweiActivityLifeCycleAdapter);
        if (activity == null) {
            activity = ActivityLifecycleObserver.getIns().getTopActivity();
        }
        if (activity != null && PushSupporter.thirdService().shouldShowUpgradeDialog(activity)) {
            ActivityLifecycleObserver.getIns().removeActivityLifeCycleListener(mHuaweiActivityLifeCycleAdapter);
            tryConnectHuaweiServer(activity);
        } else {
            PushSupporter.logger().d(TAG, "目前没找到前台activity,waiting");
        }
    }

    /**
     * Calls tryResolveError on each resumed activity until that method removes this listener.
     */
    class HuaweiActivityLifeCycleAdapter extends ActivityLifecycleAdapter {
        private HuaweiActivityLifeCycleAdapter() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            tryResolveError(activity);
        }
    }

    @Override
    public boolean isPushAvailable(Context context, int pushType) {
        // Reports the channel as available for any context and type.
        return true;
    }

    @Override
    public boolean requestNotificationPermission(int pushType) {
        return false;
    }

    @Override
    public void unregisterPush(final Context context, int pushType) {
        if (PushSupporter.logger().debug()) {
            PushSupporter.logger().d(TAG, "unregisterPush");
        }

        try {
            final String token = PushSupporter.thirdService().getToken(context, pushType);
            if (!TextUtils.isEmpty(token)) {
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void setAlias(Context context, String alias, int pushType) {
        boolean zero = context != null && pushType == getHwPush();
        if (zero) {
            if (PushSupporter.logger().debug()) {
                PushSupporter.logger().d(TAG, "setAlias");
            }
        }
    }

    @Override
    public void trackPush(Context context, int pushType, Object message) {
    }
}
