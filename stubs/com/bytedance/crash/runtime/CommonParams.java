// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the app's common
// parameters for reports. No report leaves the device, so they are only held.
package com.bytedance.crash.runtime;

import android.content.Context;

import com.bytedance.crash.ICommonParams;

public class CommonParams {
    public CommonParams(Context context, ICommonParams params) {
    }
}
