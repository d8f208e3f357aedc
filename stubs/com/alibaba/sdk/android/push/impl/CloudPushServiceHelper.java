// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), served only by Aliyun's own
// repository: the CloudPushService. Push is a service this build does not reach: registering and adding an alias
// fail ("push service unavailable"), no device id is had, and no push arrives. The on/off switch is kept here;
// turning on / off checks it first (CloudPushServiceHelper$5 / $4, in the project) and then (un)binds Agoo.
package com.alibaba.sdk.android.push.impl;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

public class CloudPushServiceHelper implements CloudPushService {
    static final String UNAVAILABLE_CODE = "-1";
    static final String UNAVAILABLE = "push service unavailable";
    static final AmsLogger logger = AmsLogger.getLogger("MPS:CloudPushServiceHelper");

    final Context context;
    boolean pushOn;
    private int logLevel;

    public CloudPushServiceHelper(Context context) {
        this.context = context;
    }

    @Override
    public void register(Context context, CommonCallback callback) {
        logger.i("register: " + UNAVAILABLE);
        if (callback != null) callback.onFailed(UNAVAILABLE_CODE, UNAVAILABLE);
    }

    @Override
    public void register(Context context, String appKey, String appSecret, CommonCallback callback) {
        register(context, callback);
    }

    /** "on" or "off". */
    @Override
    public void isPushOn(CommonCallback callback) {
        if (callback != null) callback.onSuccess(pushOn ? "on" : "off");
    }

    @Override
    public void turnOnPush(CommonCallback callback) {
        isPushOn(new CloudPushServiceHelper$5(this, callback));
    }

    @Override
    public void turnOffPush(CommonCallback callback) {
        isPushOn(new CloudPushServiceHelper$4(this, callback));
    }

    @Override
    public void setLogLevel(int level) {
        logLevel = level;
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getUTDeviceId() {
        return "";
    }

    @Override
    public void closeDoNotDisturbMode() {
    }

    @Override
    public void addAlias(String alias, CommonCallback callback) {
        if (callback != null) callback.onFailed(UNAVAILABLE_CODE, UNAVAILABLE);
    }
}
