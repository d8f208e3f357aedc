/*
 * Adapts the PushClient SDK to the IPushAdapter contract that PushSupporter drives. Registration
 * initializes the client and turns push on; the state callback then reads the registration id and
 * posts it to the main thread, where sendToken uploads it under this adapter's channel id. That
 * channel id is looked up once and cached in a static field. Unregistering, alias binding and
 * manifest checks are passed to the client, and their callbacks only log.
 */
package com.vv;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.push.PushSupporter;
import com.bytedance.push.third.IPushAdapter;
import com.bytedance.push.third.PushChannelHelper;
import com.bytedance.push.utils.PushUtils;
import com.ss.android.message.AppProvider;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class VvPushAdapter implements IPushAdapter {

    private static final String TAG = "VivoPush";

    /**
     * Holds -1 until getVvPush has resolved the channel id.
     */
    private static int VV_PUSH = -1;

    /**
     * Bound to the main looper, so token upload runs on the main thread whichever thread delivers
     * the client callback.
     */
    private final Handler mHandler;

    public VvPushAdapter() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static int getVvPush() {
        // The id is looked up by this class's name; if the lookup itself returns -1, the next call
        // looks it up again.
        if (VV_PUSH == -1) {
            VV_PUSH = PushChannelHelper.inst(AppProvider.getApp()).getChannelId(
                    VvPushAdapter.class.getName());
        }
        return VV_PUSH;
    }

    @Override
    public void registerPush(final Context context, final int push_type) {
        try {
            PushSupporter.logger().i(TAG, "registerVivoPush");
            // The manifest check runs only when the logger is in debug mode.
            if (PushSupporter.logger().debug()) {
                PushClient.getInstance(context).checkManifest();
            }
            PushClient.getInstance(context.getApplicationContext()).initialize();
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // A nonzero state reports code 104 with the state as text, yet the
                    // registration id is still read below, so an id that is already present can
                    // still be uploaded.
                    if (state != 0) {
                        String contentString = "打开push异常[" + state + "]" + " ，请查看解决方案> https://dev.vivo.com.cn/documentCenter/doc/226";
                        PushSupporter.monitor().doRegisterPushFailed(push_type, 104, String.valueOf(state), "vivo 通道注册失败");
                        PushSupporter.logger().e(TAG, contentString);
                    } else {
                        PushSupporter.logger().i(TAG, "打开push成功");
                    }

                    final String token = PushClient.getInstance(context).getRegId();
                    PushSupporter.logger().d(TAG, "token = " + token);
                    // Empty ids are dropped here, so sendToken's empty-token report is never
                    // reached from this path.
                    if (!TextUtils.isEmpty(token)) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                sendToken(context, token);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures in initialize or turnOnPush are only printed; nothing is reported to the
            // monitor.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPushAvailable(Context context, int push_type) {
        // Short-circuit order means PushClient is never touched below API 23 or when
        // PushUtils.isVivo() is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                PushUtils.isVivo() &&
                PushClient.getInstance(context.getApplicationContext()).isSupport();
    }

    @Override
    public void unregisterPush(Context context, int push_type) {
        try {
            PushClient.getInstance(context).turnOffPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    Logger.d(TAG, "onStateChanged() called with: i = [" + i + "]");
                }
            });

            // Logged as soon as the request is made, before the callback reports its result.
            PushSupporter.logger().i(TAG, "unregisterPush");
        } catch (Throwable e) {
        }
    }

    @Override
    public void setAlias(Context context, String alias, int push_type) {
        try {
            PushSupporter.logger().i(TAG, "setAlias alias = " + alias);
            PushClient.getInstance(context).bindAlias(alias, new IPushActionListener() {
                @Override
                public void onStateChanged(int i) {
                    Logger.d(TAG, "onStateChanged() called with: i = [" + i + "]");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean checkThirdPushConfig(String s, Context context) throws Exception {
        try {
            // Returns true when no exception is thrown. A VivoPushException gives false, with its
            // code logged under tag s; any other exception reaches the caller.
            PushClient.getInstance(context).checkManifest();
            return true;
        } catch (VivoPushException e) {
            Logger.e(s, "VivoPush Errcode = " + e.getCode() + " " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean requestNotificationPermission(int i) {
        // Always false, because no permission request is made here.
        return false;
    }

    @Override
    public void trackPush(Context context, int i, Object extra) {

    }


    /**
     * A null context does nothing. A nonempty token is uploaded with the cached channel id. An
     * empty token reports failure code 102, but only in the main process.
     */
    public static void sendToken(Context context, String token) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(token)) {
            PushSupporter.thirdService().registerSenderSuccessAndUploadToken(context, getVvPush(), token);
        } else if (PushSupporter.thirdService().isMainProcess(context)) {
            PushSupporter.monitor().doRegisterPushFailed(getVvPush(), 102, "0", "token is empty");
        }
    }
}
