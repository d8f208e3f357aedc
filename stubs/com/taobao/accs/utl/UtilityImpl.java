// Stand-in for the Taobao ACCS channel's utilities (com.taobao.accs.utl), served only by Aliyun's own repository:
// whether this is the app's main process (the process named like the package).
package com.taobao.accs.utl;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public final class UtilityImpl {
    private UtilityImpl() {
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) return true;
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) return context.getPackageName().equals(info.processName);
        }
        return true;
    }
}
