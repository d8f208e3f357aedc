// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), served only by Aliyun's own
// repository: the push service the app registers with and switches on or off.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void register(Context context, String appKey, String appSecret, CommonCallback callback);

    void isPushOn(CommonCallback callback);

    void turnOnPush(CommonCallback callback);

    void turnOffPush(CommonCallback callback);

    void setLogLevel(int level);

    String getDeviceId();

    String getUTDeviceId();

    void closeDoNotDisturbMode();

    void addAlias(String alias, CommonCallback callback);
}
