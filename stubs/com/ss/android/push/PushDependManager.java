// Stand-in for the maker's push SDK (com.ss.android.push), which no registry serves: what the vendor push adapters ask of
// the app (logging, keys, process). Keys come from the app's IMessageDepend (MessageConstants).
package com.ss.android.push;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.ss.android.message.util.ToolUtils;
import com.ss.android.pushmanager.IMessageDepend;
import com.ss.android.pushmanager.MessageConstants;

public class PushDependManager {
    /** The push type of the Aliyun channel. */
    private static final int ALIYUN_PUSH = 9;
    private static final PushDependManager sInstance = new PushDependManager();

    public static PushDependManager inst() {
        return sInstance;
    }

    public boolean loggerDebug() {
        return Log.isLoggable("PushDepend", Log.DEBUG);
    }

    public void loggerD(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** The app key and secret of a channel; null for a channel the app gives none for. */
    public Pair<String, String> getPushConfig(int pushType) {
        IMessageDepend depend = MessageConstants.getIMessageDepend();
        return depend != null && pushType == ALIYUN_PUSH ? depend.getAliyunPushConfig() : null;
    }

    public boolean isMainProcess(Context context) {
        return context.getPackageName().equals(ToolUtils.getCurProcessName(context));
    }
}
