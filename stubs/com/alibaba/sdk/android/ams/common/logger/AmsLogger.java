// Stand-in for the Aliyun mobile push SDK's logger (com.alibaba.sdk.android.ams), served only by Aliyun's own
// repository: writes to the Android log under the given tag.
package com.alibaba.sdk.android.ams.common.logger;

import android.util.Log;

public final class AmsLogger {
    private final String tag;

    private AmsLogger(String tag) {
        this.tag = tag;
    }

    public static AmsLogger getLogger(String tag) {
        return new AmsLogger(tag);
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void i(String msg) {
        Log.i(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
