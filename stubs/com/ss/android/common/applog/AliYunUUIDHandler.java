// Stand-in for the maker's older analytics SDK (com.ss.android.common.applog.AliYunUUIDHandler), which no registry
// serves: would hand AppLog the Aliyun device UUID. No Aliyun service stands here, so it hands on nothing.
package com.ss.android.common.applog;

public class AliYunUUIDHandler {
    private static final AliYunUUIDHandler sInstance = new AliYunUUIDHandler();

    private AliYunUUIDHandler() {
    }

    public static AliYunUUIDHandler inst() {
        return sInstance;
    }
}
