/*
 * Chooses between the Aliyun and Umeng push SDKs using a mode stored in the private "mpush"
 * SharedPreferences file, and routes init, on/off and status calls to the chosen SDK. changeMode
 * only writes the stored mode. The mode takes effect when an initPushService overload next reads
 * it into currentMode. The on/off/status methods check currentMode, which stays -1 until
 * initPushService has run, so before that they do nothing. In the main process each init compares
 * the stored mode with the last recorded one, clears cached channel data when they differ, and
 * then records the new mode.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import anet.channel.util.AppLifecycle;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.taobao.accs.utl.UtilityImpl;
import com.taobao.accs.utl.l;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

/**
 * 统一推送管理类
 * 
 */

public class PushService {

    private static final String TAG = "MPS:PushService";
    private static AmsLogger logger = AmsLogger.getLogger(TAG);

    /**
     * Lazily created single instance; the context from the first getInstance call is kept for the
     * instance's lifetime and later contexts are ignored.
     */
    private static PushService instance = null;
    private Context mContext = null;

    // 当前正在使用的模式
    private int currentMode = -1;

    public static final String MPUSH = "mpush";
    public static final String PUSH_MODE = "mode";
    // 记录上一次的模式，用于判断模式是否有切换，如果是切换，则立即清除缓存数据
    public static final String OLD_PUSH_MODE = "old_mode";

    /**
     * Equal to ALIYUN_MODE, so with no stored mode the Aliyun SDK is initialized.
     */
    public static final int PUSH_MODE_DEFAULT = 0;
    /**
     * Marks that no mode has been recorded yet, so the very first init never clears the cache.
     */
    public static final int OLD_PUSH_MODE_DEFAULT = -1;

    public static final int ALIYUN_MODE = 0;
    public static final int UMENG_MODE = 1;

    public static PushService getInstance(Context context) {
        if (instance == null) {
            instance = new PushService(context);
        }
        return instance;
    }

    private PushService(Context context) {
        mContext = context;
    }

    /**
     * 初始化推送服务
     * 
     */
    public void initPushService(CloudPushService aliyunPushService, CommonCallback asyncInitCallback,
            PushAgent umengPushService, IUmengRegisterCallback umengRegisterCallback) {
        SharedPreferences preferences = mContext.getSharedPreferences(MPUSH, Context.MODE_PRIVATE);
        // 读取当前设置的模式
        int newMode = preferences.getInt(PUSH_MODE, PUSH_MODE_DEFAULT);
        // Only the main process compares and records modes; other processes just read the mode and
        // initialize.
        if (UtilityImpl.isMainProcess(mContext)) {
            int oldMode = preferences.getInt(OLD_PUSH_MODE, OLD_PUSH_MODE_DEFAULT);
            SharedPreferences.Editor editor = preferences.edit();
            // 判断是否有模式之间的切换，有则立即清理缓存数据
            if ((oldMode != OLD_PUSH_MODE_DEFAULT) && (oldMode != newMode)) {
                // Example: old_mode holds 0, changeMode(1) was called, and this init reads mode 1;
                // 0 differs from 1, so the cache is cleared and old_mode becomes 1.
                clearCache();
            }
            // Written even when the mode is unchanged, so the next launch has a recorded value to
            // compare against.
            editor.putInt(OLD_PUSH_MODE, newMode);
            editor.commit();
        }
        // Set in every process and before the SDK init, so callbacks fired by that init already
        // see the new mode.
        currentMode = newMode;

        // 通知网络层应用已处于前台
        AppLifecycle.onForeground();

        // A stored value other than 0 or 1 still becomes currentMode, but no SDK is initialized.
        if (newMode == ALIYUN_MODE) {
            initAliyunPush(aliyunPushService, asyncInitCallback);
        } else if (newMode == UMENG_MODE) {
            initUmengPush(umengPushService, umengRegisterCallback);
        }
    }

    /**
     * 初始化推送服务，可以自定义appkey和secret
     * 
     */
    public void initPushService(CloudPushService aliyunPushService, CommonCallback aliyunCallback, String appKey,
            String appSecret, PushAgent umengPushService, IUmengRegisterCallback umengRegisterCallback) {
        // Same mode bookkeeping as the other overload; the only difference is that the app key and
        // secret are passed to the Aliyun registration. The Umeng path is identical.
        SharedPreferences preferences = mContext.getSharedPreferences(MPUSH, Context.MODE_PRIVATE);
        // 读取当前设置的模式
        int newMode = preferences.getInt(PUSH_MODE, PUSH_MODE_DEFAULT);
        if (UtilityImpl.isMainProcess(mContext)) {
            int oldMode = preferences.getInt(OLD_PUSH_MODE, OLD_PUSH_MODE_DEFAULT);
            SharedPreferences.Editor editor = preferences.edit();
            // 判断是否有模式之间的切换，有则立即清理缓存数据
            if ((oldMode != OLD_PUSH_MODE_DEFAULT) && (oldMode != newMode)) {
                clearCache();
            }
            editor.putInt(OLD_PUSH_MODE, newMode);
            editor.commit();
        }
        currentMode = newMode;

        // 通知网络层应用已处于前台
        AppLifecycle.onForeground();

        if (newMode == ALIYUN_MODE) {
            initAliyunPush(aliyunPushService, appKey, appSecret, aliyunCallback);
        } else if (newMode == UMENG_MODE) {
            initUmengPush(umengPushService, umengRegisterCallback);
        }
    }

    /**
     * 用于动态切换模式
     * 
     * 0 为阿里云模式 1 为友盟模式
     * 
     */
    public void changeMode(int newMode) {
        // Invalid values are rejected without touching storage; valid ones are committed
        // synchronously but do not change currentMode until the next initPushService.
        if ((newMode != ALIYUN_MODE) && (newMode != UMENG_MODE)) {
            logger.e("wrong mode");
            return;
        }
        SharedPreferences preferences = mContext.getSharedPreferences(MPUSH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PUSH_MODE, newMode);
        editor.commit();
    }

    /**
     * Returns -1 if initPushService has not run on this instance.
     */
    public int getPushMode() {
        return currentMode;
    }

    /**
     * 初始化阿里云推送SDK
     * 
     */
    private void initAliyunPush(CloudPushService aliyunPushService, CommonCallback asyncInitCallback) {
        // With a null service the callback is never invoked, so the caller gets neither success
        // nor failure.
        if (aliyunPushService == null) {
            logger.e("aliyun push service null");
            return;
        }
        logger.i("init aliyun push");
        aliyunPushService.register(mContext, asyncInitCallback);

    }

    /**
     * 使用指定的appkey和appsecret初始化阿里云推送SDK
     * 
     */
    private void initAliyunPush(CloudPushService aliyunPushService, String appKey, String appSecret,
            CommonCallback asyncInitCallback) {
        // Same null handling as the other Aliyun init: the callback is never invoked when the
        // service is null.
        if (aliyunPushService == null) {
            logger.e("aliyun push service null");
            return;
        }
        logger.i("init aliyun push");
        aliyunPushService.register(mContext, appKey, appSecret, asyncInitCallback);

    }

    /**
     * 初始化友盟的推送
     * 
     */
    private void initUmengPush(PushAgent umengPushService, IUmengRegisterCallback umengRegisterCallback) {
        // A null agent is logged and the register callback is never invoked.
        if (umengPushService == null) {
            logger.e("umeng push service null");
            return;
        }
        logger.i("init umeng push");
        umengPushService.register(umengRegisterCallback);
    }

    /**
     * In Umeng mode, or before init, the callback is never invoked.
     */
    public void isPushOn(final CommonCallback commonCallback) {
        if (mContext == null) {
            return;
        }
        if (currentMode == ALIYUN_MODE) {
            PushServiceFactory.init(mContext);
            PushServiceFactory.getCloudPushService().isPushOn(commonCallback);
        } else if (currentMode == UMENG_MODE) {
            logger.i("umeng do not provide this interface");
        }
    }

    /**
     * Only the callback that matches currentMode is used; the other may be null.
     */
    public void turnOffPush(final CommonCallback commonCallback, final IUmengCallback iUmengCallback) {
        if (mContext == null) {
            return;
        }
        if (currentMode == ALIYUN_MODE) {
            PushServiceFactory.init(mContext);
            PushServiceFactory.getCloudPushService().turnOffPush(commonCallback);
        } else if (currentMode == UMENG_MODE) {
            PushAgent.getInstance(mContext).disable(iUmengCallback);
        }
    }

    /**
     * Mirrors turnOffPush: Aliyun calls turnOnPush on the cloud service, Umeng calls enable on the
     * agent.
     */
    public void turnOnPush(final CommonCallback commonCallback, final IUmengCallback iUmengCallback) {
        if (mContext == null) {
            return;
        }
        if (currentMode == ALIYUN_MODE) {
            PushServiceFactory.init(mContext);
            PushServiceFactory.getCloudPushService().turnOnPush(commonCallback);
        } else if (currentMode == UMENG_MODE) {
            PushAgent.getInstance(mContext).enable(iUmengCallback);
        }
    }

    // 清除accs保存的缓存数据
    private void clearCache() {
        // Failures are caught and logged; init still goes on to record the new mode.
        if (mContext != null) {
            logger.d("clear cache");
            try {
                l.b(mContext);
                l.e(mContext);
                l.c(mContext);
            } catch (Throwable e) {
                logger.e("clear cache failed.", e);
            }
        } else {
            logger.e("clear cache failed. mContext null");
        }
    }
}
