// Stand-in for the maker's deep-link SDK (com.bytedance.ug.sdk.deeplink), which no registry serves:
// matching this device against a recent link click is done by the maker's attribution server, which can't be
// had; the check only logs that no match service is there.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

class FingerPrintUtil {
    private static final FingerPrintUtil sInstance = new FingerPrintUtil();

    static FingerPrintUtil getInstance() {
        return sInstance;
    }

    void checkSchemeWithDevicePrint(Application application) {
        LogUtil.d(DeepLinkApi.TAG, "device print check: no attribution service");
    }
}
