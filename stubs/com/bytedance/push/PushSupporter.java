// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: what the channel adapters ask of
// the SDK: its log, its monitor (this project's MonitorMock) and its third-party service. Push messages come from the
// maker's servers, which are not rebuilt: a channel token is kept on the device, and sent nowhere.
package com.bytedance.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.push.interfaze.IMonitor;
import com.bytedance.push.monitor.MonitorMock;
import com.ss.android.message.util.ToolUtils;

public class PushSupporter {
    private static final PushSupporter sInstance = new PushSupporter();
    private static final IMonitor sMonitor = new MonitorMock();
    private final Logger mLogger = new Logger();
    private final ThirdService mThirdService = new ThirdService();

    public static PushSupporter get() {
        return sInstance;
    }

    public Logger getLogger() {
        return mLogger;
    }

    public static Logger logger() {
        return sInstance.mLogger;
    }

    public static IMonitor monitor() {
        return sMonitor;
    }

    public static ThirdService thirdService() {
        return sInstance.mThirdService;
    }

    /** Logcat, with debug lines while the push configuration asks for debug. */
    public static class Logger {
        public boolean debug() {
            return BDPush.getPushService().isDebug();
        }

        public void d(String tag, String msg) {
            if (debug()) {
                Log.d(tag, msg);
            }
        }

        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    }

    public static class ThirdService {
        private final SparseArray<String> mTokens = new SparseArray<>();

        /** Keeps the channel's token; there is no push server to send it to. */
        public synchronized void registerSenderSuccessAndUploadToken(Context context, int pushType, String token) {
            mTokens.put(pushType, token);
            sMonitor.doRegisterPushSuccess(pushType);
        }

        public synchronized String getToken(Context context, int pushType) {
            return mTokens.get(pushType);
        }

        public boolean isMainProcess(Context context) {
            return context.getPackageName().equals(ToolUtils.getCurProcessName(context));
        }

        /** A stand-in push service never asks the user to upgrade a vendor's push service. */
        public boolean shouldShowUpgradeDialog(Activity activity) {
            return false;
        }
    }
}
