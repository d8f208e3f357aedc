/*
 * Implements IPushAdapter for the Aliyun channel and acts only when the push type is 9.
 * registerPush initializes the cloud push service, forces PushService into Aliyun mode and
 * initializes it with the key and secret from the push config. Its CommonCallback reports a device
 * id or an error through handleMessage, which starts a service in this app. unregisterPush turns
 * push off only when the stored mode is Aliyun, setAlias adds an alias, and trackPush does
 * nothing.
 */
package com.aliyun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.ss.android.push.PushDependManager;
import com.ss.android.pushmanager.thirdparty.IPushAdapter;
import com.umeng.message.PushAgent;

public class AliyunPushAdapter implements IPushAdapter {
    private static final String TAG = "AliyunPushAdapter";
    private CommonCallback mCommonCallback;

    @Override
    public boolean isPushAvailable(Context context, int pushType) {
        // Reports availability for every context and push type.
        return true;
    }

    /**
     * Sends the state to a service in this app under a fixed action. The success path passes state
     * 0 with the device id, and the failure path passes state 2 with the error text. The extra is
     * left out when null, and exceptions are printed, not thrown.
     */
    public static void handleMessage(Context context,int stateCode,String deviceId,int pushType,String extra){
        try {
            Intent pushStateIntent = new Intent("com.ss.android.aliyun.message");
            pushStateIntent.setPackage(context.getPackageName());
            pushStateIntent.putExtra("message_type", stateCode);
            pushStateIntent.putExtra("message_obj", deviceId);
            pushStateIntent.putExtra("message_from", pushType);
            if (extra != null) {
                pushStateIntent.putExtra("message_extra", extra);
            }
            context.startService(pushStateIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void registerPush(final Context context, int pushType) {
        // A null context or any other push type returns without doing anything.
        if (context == null || pushType != 9)
            return;
        try {
            if (PushDependManager.inst().loggerDebug())
                PushDependManager.inst().loggerD(TAG, "registerPush");

            PushServiceFactory.init(context);
            final CloudPushService pushService = PushServiceFactory.getCloudPushService();
            if (pushService == null)
                return;

            // Debug logging in the host selects level 2, otherwise 0.
            pushService.setLogLevel(PushDependManager.inst().loggerDebug() ? 2 : 0);

            // 获取友盟推送实例，一并交给统一推送管理类
            PushAgent mPushAgent = PushAgent.getInstance(context);
            if (mPushAgent == null)
                return;

            // 切换SDK
            final PushService mpush = PushService.getInstance(context);
            if (mpush == null)
                return;
            // Writing Aliyun mode before initPushService reads it makes this init always take the
            // Aliyun path. If old_mode held Umeng, the main process clears the cache.
            mpush.changeMode(PushService.ALIYUN_MODE);

            Pair<String, String> mPushConfigPair = PushDependManager.inst().getPushConfig(pushType);
            // A missing config returns before any init, though Aliyun mode has already been
            // stored.
            if (mPushConfigPair == null)
                return;

            if (PushDependManager.inst().loggerDebug())
                PushDependManager.inst().loggerD(TAG, "start initPushService config = " + mPushConfigPair.first);

            mCommonCallback = new CommonCallback() {
                @Override
                public void onFailed(String s, String s1) {
                    try {
                        PushDependManager.inst().loggerD(TAG, "init CloudPushService failed. errorcode: " + s + ", errorMessage: " + s1);
                        String extra = s + " " + s1;
                        // Example: code "x" and message "y" become "x y", sent with state 2 in the
                        // slot the success path uses for the device id.
                        AliyunPushAdapter.handleMessage(context,2,extra,9,null);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    try {
                        // This runs after initPushService has set currentMode to Aliyun, so
                        // turnOnPush reaches the cloud service; the Umeng callback can be null.
                        if (PushDependManager.inst().isMainProcess(context)) {
                            mpush.turnOnPush(new CommonCallback() {
                                @Override
                                public void onFailed(String s, String s1) {
                                    PushDependManager.inst().loggerD(TAG, "turnOnPush fail: s = " + s + " s1 = " + s1);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    PushDependManager.inst().loggerD(TAG, "turnOnPush success: s = " + s);
                                }
                            }, null);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // A separate try block, so a failure in turnOnPush does not skip reporting the
                    // device id.
                    try {
                        // init cloudPushService success
                        PushDependManager.inst().loggerD(TAG, "init CloudPushService success, DeviceId: " + pushService.getDeviceId() + ", UTDeviceId: " + pushService.getUTDeviceId() + ", Appkey: " + AmsGlobalHolder.getAppMetaData("com.alibaba.app.appkey"));

                        pushService.closeDoNotDisturbMode();
                        String deviceId = pushService.getDeviceId();
                        // A null or empty device id sends no state message at all.
                        if (!TextUtils.isEmpty(deviceId)) {
                            AliyunPushAdapter.handleMessage(context,0,deviceId,9,null);
                        }
                        
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            // The config's first value is the app key and the second is the secret; no Umeng
            // callback is needed because the mode is Aliyun.
            mpush.initPushService(pushService, mCommonCallback, mPushConfigPair.first, mPushConfigPair.second, mPushAgent, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterPush(Context context, int pushType) {
        if(context == null || pushType != 9)
            return;

        try {

            if (PushDependManager.inst().loggerDebug())
                PushDependManager.inst().loggerD(TAG, "unregisterPush");

            PushServiceFactory.init(context);

            final SharedPreferences preferences = context.getSharedPreferences(PushService.MPUSH, Context.MODE_PRIVATE);
            // 仅在已设置为阿里云模式时关闭推送
            if (!preferences.contains(PushService.PUSH_MODE))
                return;

            int newMode = preferences.getInt(PushService.PUSH_MODE, PushService.PUSH_MODE_DEFAULT);
            // A missing key or any non-Aliyun mode leaves push untouched.
            if (newMode != PushService.ALIYUN_MODE)
                return;

            final PushService mPushService = PushService.getInstance(context);
            if ( mPushService == null)
                return;

            // turnOffPush acts on the singleton's currentMode. If initPushService has not run in
            // this process, currentMode is -1 and nothing is turned off.
            mPushService.turnOffPush(new CommonCallback() {
                @Override
                public void onFailed(String s, String s1) {
                    PushDependManager.inst().loggerD(TAG, "turnOffPush fail: s = " + s + " s1 = " + s1);
                }

                @Override
                public void onSuccess(String s) {
                    PushDependManager.inst().loggerD(TAG, "turnOffPush success: s = " + s);
                }
            }, null);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAlias(Context context, String alias,int pushType) {
        if (context == null || pushType != 9)
            return;
        try {
            if (PushDependManager.inst().loggerDebug())
                PushDependManager.inst().loggerD(TAG, "setAlias");

            PushServiceFactory.init(context);

            final CloudPushService mPushService = PushServiceFactory.getCloudPushService();
            if (mPushService == null)
                return;
            // The alias is passed through unchanged, and the result is only logged.
            mPushService.addAlias(alias, new CommonCallback() {
                @Override
                public void onFailed(String s, String s1) {
                    PushDependManager.inst().loggerD(TAG, "addAlias fail: s = " + s + " s1 = " + s1);
                }

                @Override
                public void onSuccess(String s) {
                    PushDependManager.inst().loggerD(TAG, "addAlias success: s = " + s);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracking is a no-op for this channel.
     */
    @Override
    public void trackPush(Context context, int pushType,Object extras) {
    }
}
