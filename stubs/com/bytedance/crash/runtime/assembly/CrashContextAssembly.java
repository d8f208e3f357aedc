// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: adds the context of the
// moment to a report: crash type, time, process and thread, and the device header.
package com.bytedance.crash.runtime.assembly;

import android.os.Process;

import com.bytedance.crash.CrashType;
import com.bytedance.crash.entity.CrashBody;

public class CrashContextAssembly {
    private static final CrashContextAssembly sInstance = new CrashContextAssembly();

    public static CrashContextAssembly getInstance() {
        return sInstance;
    }

    public CrashBody assemblyCrash(CrashType crashType, CrashBody body) {
        body.put("crash_type", crashType.name());
        body.put("timestamp", System.currentTimeMillis());
        body.put("pid", Process.myPid());
        body.put("crash_thread_name", Thread.currentThread().getName());
        body.getHeader();
        return body;
    }
}
