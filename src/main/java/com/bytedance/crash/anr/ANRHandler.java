/*
 * A Handler on a chosen Looper that passes two message codes to the manager's build-and-send step
 * and ignores all others.
 */
package com.bytedance.crash.anr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@Deprecated
public final class ANRHandler extends Handler {
    private final ANRManager mANRManager;

    public ANRHandler(ANRManager anrManager, Looper looper) {
        super(looper);
        mANRManager = anrManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes 100 and 200 take the same path; any other code does nothing here.
        switch (msg.what) {
            case 100:
            case 200:
                mANRManager.buildAndSendData();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
