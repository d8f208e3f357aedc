// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent), served only by Huawei's repository: push is a
// service this build does not reach, so connecting to HMS and asking for a push token fail with
// HMS_UNAVAILABLE; no token and no push ever arrive.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    static final int HMS_UNAVAILABLE = -1000;

    private HMSAgent() {
    }

    public static void init(Application app) {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) handler.onConnect(HMS_UNAVAILABLE);
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) handler.onResult(HMS_UNAVAILABLE);
        }
    }
}
