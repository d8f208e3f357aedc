// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent), served only by Huawei's repository: keeps the
// activity last resumed, which HMS would use to show its dialogs.
package com.huawei.android.hms.agent.common;

import android.app.Activity;

import java.lang.ref.WeakReference;

public enum ActivityMgr {
    INST;

    private WeakReference<Activity> current;

    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
