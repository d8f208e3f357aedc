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
        // Codes other than 100 and 200 are ignored.
        switch (msg.what) {
            case 100:
                mANRManager.buildAndSendData(100, null, 25);
                break;
            case 200:
                // For code 200, obj must be a String or this cast throws ClassCastException; null
                // gives a null label.
                String label = (String) msg.obj;
                mANRManager.buildAndSendData(200, label, 25);
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
