/*
 * Lazily builds one shared ICloud configured for the push SDK and forwards action reports to it.
 * Callers pass one of the action-id constants with a code, message and JSON params to uploadEvent,
 * which fetches the instance through get().
 */
package com.bytedance.push.monitor;

import com.bytedance.push.PushSupporter;
import com.bytedance.ug.cloud.CloudOptions;
import com.bytedance.ug.cloud.ICloud;
import com.bytedance.ug.cloud.UGCloud;
import com.ss.android.message.AppProvider;

import org.json.JSONObject;

class AppCloudCompat {

    static final String ACTION_ID_INIT = "1002";

    static final String ACTION_ID_UPDATE_SENDER = "1003";

    static final String ACTION_ID_SENDER_REGISTER = "1004";

    static final String ACTION_ID_SYNC_SWITCHER = "1005";

    private static final String SDK_NAME = "push";

    /**
     * Volatile so the double-checked lock in get() publishes a fully built instance to other
     * threads.
     */
    private static volatile ICloud INSTANCE;

    /**
     * The unlocked null check skips locking after creation; the second check inside the lock stops
     * two threads that both saw null from each building one. Debug mode is read from the push
     * logger only once, at creation.
     */
    private static ICloud get() {
        if (INSTANCE == null) {
            synchronized (AppCloudCompat.class) {
                if (INSTANCE == null) {
                    INSTANCE = UGCloud.getCloudInstance(
                            CloudOptions.builder()
                                    .setContext(AppProvider.getApp())
                                    .setDebug(PushSupporter.get().getLogger().debug())
                                    .setSdkName(SDK_NAME)
                                    .setSdkVersion("3.2.2-rc.2")
                                    .setHandleTypeIfError(1)
                                    .build()
                    );
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The first call builds the instance, so the app context and push logger must already be
     * available.
     */
    static void uploadEvent(String actionId, int code, String message, JSONObject params) {
        AppCloudCompat.get().uploadAction(
                actionId,
                code,
                message,
                params
        );
    }

}
