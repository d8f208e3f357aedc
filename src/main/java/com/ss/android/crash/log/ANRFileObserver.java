/*
 * Watches a directory for files closed after writing whose name contains "trace". When such a
 * traces file mentions this app's package, it pulls the header lines and the "main" thread block
 * from it. It adds a live stack of the main looper thread and hands the resulting JSON record to
 * CrashInfoManager for upload. The package name comes only from the three-argument constructor;
 * with the one-argument constructor it stays null and onEvent reads nothing. mLastANRTime, set
 * after each report, limits reports to one per 120 seconds.
 */
package com.ss.android.crash.log;

import android.os.FileObserver;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONObject;

public class ANRFileObserver extends FileObserver {
    /**
     * Time in ms of the last reported ANR; it starts at 0, so the first matching event always
     * passes the interval check.
     */
    private volatile long mLastANRTime;
    private String mPackageName;

    public ANRFileObserver(String path) {
        super(path);
    }

    public ANRFileObserver(String path, int mask, String packageName) {
        super(path, mask);
        mPackageName = packageName;
    }

    @Override
    public void startWatching() {
        super.startWatching();
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
    }

    @Override
    public void onEvent(int event, String path) {
        // Three gates apply: only CLOSE_WRITE events, only file names containing "trace", and only
        // if 120000 ms have passed since the last report, e.g. a write 90 s after a report is
        // ignored.
        final long ANR_COLLECT_INTERVAL = 120 * 1000;
        if (FileObserver.CLOSE_WRITE == event && !TextUtils.isEmpty(path) && path.contains("trace")
                && (System.currentTimeMillis() - mLastANRTime) >= ANR_COLLECT_INTERVAL) {
            try {
                if (!TextUtils.isEmpty(mPackageName)) {
                    boolean is_tt_anr = false;
                    boolean isRemoteProcess = false;
                    boolean isFindMain = false;
                    int count = 0;
                    StringBuilder commoninfo = new StringBuilder();
                    StringBuilder mainStackFromTraces = new StringBuilder();
                    StringBuilder mainStackFromLooper = new StringBuilder();
                    // The event path is relative to the watched directory, so it is joined to the
                    // fixed /data/anr/ prefix rather than to the path given to the constructor.
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(new StringBuilder().append("/data/anr/").append(path).toString()));
                    String str;
                    // Read at most 1000 lines of the traces file
                    while ((str = bufferedReader.readLine()) != null && count < 1000) {
                        count++;
                        // The first line naming the package marks the file as this app's ANR; if
                        // that line does not end with the package name, for example a process name
                        // with a suffix after it, the ANR is flagged as coming from another
                        // process of the app.
                        if (!is_tt_anr && str.contains(mPackageName)) {
                            is_tt_anr = true;
                            if (!str.trim().endsWith(mPackageName)) {
                                isRemoteProcess = true;
                            }
                        }
                        if (count < 10) {
                            commoninfo.append(new StringBuilder().append(str).append("\n").toString());
                        }
                        // If the first 10 lines never named the package, the file is treated as
                        // another app's and reading stops.
                        if (count > 10 && !is_tt_anr) {
                            break;
                        }
                        // The main thread's block starts at its quoted name and ends at the first
                        // blank line, which stops the loop.
                        if (is_tt_anr && str.startsWith("\"main\"")) {
                            isFindMain = true;
                        }
                        if (!isFindMain) {
                        } else if (TextUtils.isEmpty(str)) {
                            break;
                        } else {
                            mainStackFromTraces.append(new StringBuilder().append(str).append("\n").toString());
                        }
                    }
                    if (is_tt_anr) {
                        // The timestamp is set only for matching files, so traces from other apps
                        // do not start the 120-second pause.
                        mLastANRTime = System.currentTimeMillis();
                        // Samples the main thread at the moment the file event is handled, giving
                        // a second view next to the stack written in the traces file.
                        StackTraceElement stackTrace[] = Looper.getMainLooper().getThread().getStackTrace();
                        for (StackTraceElement traceElement : stackTrace) {
                            String className = traceElement.getClassName();
                            mainStackFromLooper.append(className).append(".")
                                    .append(traceElement.getMethodName())
                                    .append("(")
                                    .append(traceElement.getFileName())
                                    .append(":")
                                    .append(traceElement.getLineNumber())
                                    .append(")\n");
                        }
                        JSONObject anrlog = new JSONObject();
                        anrlog.put("commoninfo", commoninfo.toString());
                        anrlog.put("mainStackFromTrace", mainStackFromTraces.toString());
                        anrlog.put("mainStackFromLooper", mainStackFromLooper.toString());
                        if (isRemoteProcess) {
                            anrlog.put("is_remote_process", 1);
                        } else {
                            anrlog.put("is_remote_process", 0);
                        }
                        CrashInfoManager.getInstance().uploadCrashLog(anrlog);
                    }
                    bufferedReader.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
