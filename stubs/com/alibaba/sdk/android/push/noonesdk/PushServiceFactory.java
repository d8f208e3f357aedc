// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android.push), served only by Aliyun's own
// repository: makes the one CloudPushService of the process.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.global.AmsGlobalHolder;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.impl.CloudPushServiceHelper;

public final class PushServiceFactory {
    private static CloudPushService service;

    private PushServiceFactory() {
    }

    public static synchronized void init(Context context) {
        if (service != null) return;
        AmsGlobalHolder.setAndroidContext(context);
        service = new CloudPushServiceHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
