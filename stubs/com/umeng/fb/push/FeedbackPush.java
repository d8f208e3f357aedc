// Stand-in for the Umeng feedback SDK's push hook (com.umeng.fb.push.FeedbackPush), which no registry serves:
// feedback replies would come by push, and no push arrives in this build, so init does nothing.
package com.umeng.fb.push;

import android.content.Context;

public final class FeedbackPush {
    private static FeedbackPush instance;

    private FeedbackPush() {
    }

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) instance = new FeedbackPush();
        return instance;
    }

    public void init(boolean showNotification) {
    }
}
