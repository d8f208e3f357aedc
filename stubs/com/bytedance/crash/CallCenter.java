// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the callbacks and extra
// data the app registers. Nothing in this app registers any, so the lists stay empty.
package com.bytedance.crash;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallCenter {
    private final List<AttachUserData> mAttachUserData = new CopyOnWriteArrayList<>();
    private final List<ICrashCallback> mAnrCallbacks = new CopyOnWriteArrayList<>();

    public List<AttachUserData> getAttachUserData(CrashType crashType) {
        return mAttachUserData;
    }

    public List<ICrashCallback> getANRCrashCallbackMap() {
        return mAnrCallbacks;
    }
}
