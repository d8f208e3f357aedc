// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the front of its native
// library, which dumps process state (maps, fds, threads, logcat, traces) into files. That library isn't shipped, so
// the dumps write nothing and the trace cost stays 0.
package com.bytedance.crash.util;

public class NativeTools {
    private static final NativeTools sInstance = new NativeTools();
    private volatile boolean mResendSigquit;

    public static NativeTools get() {
        return sInstance;
    }

    /** Milliseconds the last native trace took. */
    public static long getTraceCost() {
        return 0;
    }

    public void dumpMaps(String path) {
    }

    public void dumpLogcat(String path, String errPath) {
    }

    public void dumpStatus(String path) {
    }

    public void dumpMallocInfo(String path) {
    }

    public void dumpFDs(String path) {
    }

    public void dumpNetFiles(String dir) {
    }

    public void dumpAllStats(String path) {
    }

    public void dumpPthreadList(String listPath, String stacksPath) {
    }

    public void anrDump(String path) {
    }

    public boolean getResendSigquit() {
        return mResendSigquit;
    }

    public void setResendSigquit(boolean resend) {
        mResendSigquit = resend;
    }

    public boolean is64BitRuntime() {
        String arch = System.getProperty("os.arch", "");
        return arch.contains("64");
    }
}
