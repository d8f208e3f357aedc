/*
 * Detects application-not-responding events in the current process and turns them into crash
 * reports. A signal, through doSignalTrace, snapshots main-looper messages and raises a trace
 * request. A later buildAndSendData, run from startCheck, consumes that request, reads the trace
 * file, splits it into main-thread and other-thread stacks, and pairs it with the system ANR text
 * from ANRUtils. The mTmp fields carry that snapshot from the signal to the check and are cleared
 * after a non-killed report or once they are over 35 s old. A trace with no system ANR text is
 * written to a local file as a "killed" report; a confirmed ANR gets filters, logs and callbacks
 * and goes to CrashUploadManager.
 */
package com.bytedance.crash.anr;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.apm.block.NpthApmBlockApi;
import com.bytedance.crash.CrashType;
import com.bytedance.crash.Ensure;
import com.bytedance.crash.ICrashCallback;
import com.bytedance.crash.Npth;
import com.bytedance.crash.NpthBus;
import com.bytedance.crash.alog.AlogUploadManager;
import com.bytedance.crash.command.CommandWriter;
import com.bytedance.crash.entity.CrashBody;
import com.bytedance.crash.entity.Header;
import com.bytedance.crash.entity.HeaderCombiner;
import com.bytedance.crash.entity.ScheduleMsgItem;
import com.bytedance.crash.nativecrash.NativeCrashFileManager;
import com.bytedance.crash.nativecrash.NativeFileParser;
import com.bytedance.crash.runtime.ApmConfig;
import com.bytedance.crash.runtime.LogcatDump;
import com.bytedance.crash.runtime.ProcessCpuTracker;
import com.bytedance.crash.runtime.ProcessTrack;
import com.bytedance.crash.runtime.assembly.ActivityDataManager;
import com.bytedance.crash.runtime.assembly.CrashContextAssembly;
import com.bytedance.crash.upload.CrashUploadManager;
import com.bytedance.crash.upload.CrashUploader;
import com.bytedance.crash.util.App;
import com.bytedance.crash.util.DumpUtils;
import com.bytedance.crash.util.FDsFileModifier;
import com.bytedance.crash.util.FileUtils;
import com.bytedance.crash.util.JSONUtils;
import com.bytedance.crash.util.LogPath;
import com.bytedance.crash.util.NativeTools;
import com.bytedance.crash.util.NpthLog;
import com.bytedance.crash.util.Stack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every mutable field here is per-instance, but buildAndSendData locks on the class object, so two
 * instances still cannot build reports at the same time.
 */
public class ANRManager {

    /**
     * Keys in the report body for the looper snapshot: pending queue, message being dispatched,
     * and dispatch history.
     */
    public static final String PENDING_MESSAGES = "pending_messages";
    public static final String CURRENT_MESSAGE = "current_message";
    public static final String HISTORY_MESSAGE = "history_message";
    private static final String ANR_INFO = "anr_info";
    private static final String DUMP_TRACE = "dump_trace";
    public static final String IS_ANR = "is_anr";
    private static final String PACKAGE = "package";
    private static final String PID = "pid";
    private static final String IS_REMOTE_PROCESS = "is_remote_process";
    /**
     * Filter and body key whose value is one of NORMAL, TRACE_AFTER, TRACE_ONLY or TRACE_LAST, as
     * chosen in buildAndSendData.
     */
    private static final String ANR_TYPE = "anrType";
    private static final String TRACE_AFTER = "trace_after";
    private static final String TRACE_ONLY = "trace_only";
    private static final String TRACE_LAST = "trace_last";
    private static final String ANR_TIME = "anr_time";
    private static final String NORMAL = "normal";
    /**
     * Age in ms past which a saved snapshot is not reused. For example, a trace taken 40 000 ms
     * before the check is older than 35 000, so it is retraced.
     */
    private static final long USE_TMP_TRACE_TIME = 35000;
    /**
     * A process that went to the background this many ms ago or less is still counted as
     * foreground.
     */
    private static final long BACKGROUND_CHECK_INTERVAL = 2000;
    /**
     * Stored as anr_info when the report comes from a trace that had no system ANR text.
     */
    private static final String ERR_ANR_INFO = "invalid";                               /*Anr无效原因*/
    private final Context mContext;
    /**
     * Once the persisted counter reaches this value, checkSignalFileExist turns signal resending
     * off.
     */
    private static final int MAX_SIGNAL_ERR = 2;                                        /*sigquit 最大异常数目*/

    /**
     * Wall-clock time compared with System.currentTimeMillis() against the 35 s and 2 s limits.
     * startMonitorAnr seeds it with the app start time, and traceForce later sets it to
     * mTmpCrashTime.
     */
    private long mLastTraceSuccessTime = -1;                                            /*上一次成功trace的时间*/
    /**
     * Uptime of the signal that traceForce last consumed. traceForce compares it with
     * mLastSignalTime to choose its branch.
     */
    private long mLastTraceSignal = 0;                                                  /*上一次接收信号的时间*/
    /**
     * Killed-style report file from the last check. A confirmed ANR or a stale cleanup deletes it.
     */
    private File mLastTmpAnrFile = null;
    /**
     * Set in traceForce to !Npth.hasCrash() and passed to uploadANR, so it reflects the time of
     * the snapshot, not the time of the upload.
     */
    private boolean mShouldUploadNow = true;
    private boolean mTmpBackground;
    private JSONObject mTmpMemoryInfo;
    private JSONObject mTmpAllStack;
    /**
     * Number of stacks whose JSONUtils.splitArray result differs in length from the raw lines. It
     * is reported as may_have_stack_overflow and reset by clearTmpTraceInfo.
     */
    private int mStackOverFlowCount = 0;
    /**
     * Wall-clock time of the snapshot. It becomes crash_time and the input to the crash uuid.
     */
    private long mTmpCrashTime = -1;

    /**
     * Snapshot filled by dumpMessages, traceForce and parseTraceInfo. buildAndSendData copies it
     * into locals before any clearing.
     */
    private JSONObject mTmpCurrentMessage;
    private JSONArray mTmpHistoryMessage;
    private JSONArray mTmpPendingMessage;
    private JSONArray mTmpTraceInfo;
    private JSONObject mTmpStack;

    /**
     * Guards the second sIsAnr check in startCheck and the shouldUploadNow assignment.
     */
    private final Object mLock = new Object();
    //启动ANR监控
    private volatile boolean mIsRunning;
    /**
     * Created by startMonitorAnr and set to null by endMonitorAnr. While it is null,
     * restartAnrWhenCrash does nothing.
     */
    private ANRThread mANRThread;

    /*anr 分析回调*/
    private AnrDataCallbackList mAnrAnalyseCallback = new AnrDataCallbackList();

    /**
     * Starts the main-looper monitor in the constructor, so message history is already being kept
     * before startMonitorAnr runs.
     */
    public ANRManager(Context context) {
        this.mContext = context;
        //设置当前进程名
        AnrAtribution.setCurProcessName(App.getCurProcessName(mContext), mContext.getPackageName());
        // 初始化消息监控
        LooperMonitor.startMainLooperMonitor(100, 300);
    }

    /*支持更多扩展回调*/
    void addAnrDataCallback(AnrDataCallback callback) {
        // Added callbacks receive the tag, reason, load, CPU and per-thread findings while the
        // trace and the ANR text are parsed.
        mAnrAnalyseCallback.add(callback);
    }

    /**
     * Calling this again while running does nothing. Seeding mLastTraceSuccessTime with the app
     * start time makes the first 35 s staleness check measure from launch.
     */
    public void startMonitorAnr() {
        if (!mIsRunning) {
            mANRThread = new ANRThread(this);
            LooperMonitor.restartLooperMonitor();
            mLastTraceSuccessTime = NpthBus.getAppStartTime();
            mIsRunning = true;
        }
    }

    /**
     * Stops the thread and the looper monitor. A later startMonitorAnr builds a new ANRThread and
     * restarts the monitor.
     */
    public void endMonitorAnr() {
        if (mIsRunning) {
            mIsRunning = false;
            if (mANRThread != null)
                mANRThread.stop();
            LooperMonitor.stopMainLooperMonitor();
            mANRThread = null;
        }
    }

    public void restartAnrWhenCrash() {
        if (mANRThread != null) {
            mANRThread.rePostWhenCrash();
        }
    }

    /**
     * Returns early when sIsAnr is set, checking once without mLock and once inside it. Otherwise
     * it runs the check synchronously on the caller's thread.
     */
    public void startCheck() {
        if (sIsAnr)
            return;
        synchronized (mLock) {
            if (sIsAnr)
                return;
        }
        mCheckAnrRunnable.run();
    }

    private volatile boolean mHasTraceRequest;
    private long mLastSignalTime = -1;

    /* 最近一次ANR的时间*/
    private long mLastAnrTime = -1;

    /**
     * Handles a signal. The persisted error count is raised first, then the signal uptime is
     * recorded and a trace request is flagged for the next check. Old stack data is dropped, but
     * an earlier message dump is kept.
     */
    public void doSignalTrace() {
        ANRUtils.onSignal();
        if (NativeTools.get().getResendSigquit()) {
            try {
                // The count is written as soon as the signal arrives, so a run that never finishes
                // handling it leaves the raised value for checkSignalFileExist at the next start.
                FileUtils.writeFile(getSignalErrFile(), String.valueOf(mCurrentSignalErrCount + 1), false);
            } catch (Throwable e) {
                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
            }
        }
        mLastSignalTime = SystemClock.uptimeMillis();
        mHasTraceRequest = true;
        // clearTmpTraceInfo clears only the stacks and the overflow count. Looper messages and
        // memory info from an earlier signal survive.
        clearTmpTraceInfo();
        // dumpMessages does nothing while mTmpHistoryMessage is set. A second signal before the
        // first one is consumed therefore keeps the first message dump.
        dumpMessages(mLastSignalTime);
    }


    private int mCurrentSignalErrCount = 0;

    /**
     * Reads the persisted count and sets resending from it: "2" gives 2 >= 2 and disables it, "1"
     * enables it. An IOException from the read also enables it. Content that Integer.decode cannot
     * parse deletes the file and leaves the setting unchanged.
     */
    public void checkSignalFileExist() {
        File file = getSignalErrFile();
        try {
            String content = FileUtils.readFile(file.getAbsolutePath());
            mCurrentSignalErrCount = Integer.decode(content);
            if (mCurrentSignalErrCount >= MAX_SIGNAL_ERR) {
                NativeTools.get().setResendSigquit(false);
            } else {
                NativeTools.get().setResendSigquit(true);
            }
        } catch (IOException e) {
            NativeTools.get().setResendSigquit(true);
        } catch (Throwable e) {
            FileUtils.deleteFile(file);
        }

    }

    /**
     * Consumes a pending trace request only once. Returns true only when a trace was taken and
     * backGroundProcess does not count the process as background.
     */
    private boolean checkAndTrace(long dumpTime) {
        if (mHasTraceRequest) {
            mHasTraceRequest = false;
            traceForce(dumpTime);
            if (!backGroundProcess()) {
                return true;
            }
        }
        return false;
    }

    /*后台进程*/
    private boolean backGroundAnr() {
        // Uses App's background check. A switch to background 2000 ms ago or less still counts as
        // foreground, so 1500 gives false. The result is stored as mTmpBackground.
        boolean isBackground = App.isApplicationBackground(mContext);
        if (isBackground) {
            //额外检查前后台切换行为
            long backgroundTime = ActivityDataManager.getInstance().backgroundTime();
            if (backgroundTime <= BACKGROUND_CHECK_INTERVAL) {
                isBackground = false;
            }
        }
        return isBackground;
    }

    /*后台进程*/
    private boolean backGroundProcess() {
        // With background-killed ANR reporting enabled, background processes are treated as
        // foreground, so their traces still reach the report path.
        if (ApmConfig.enableBackgroundKilledAnr()) {
            return false;
        }
        boolean isBackground = !ActivityDataManager.getInstance().isForeground();
        if (isBackground) {
            //额外检查前后台切换行为
            long backgroundTime = ActivityDataManager.getInstance().backgroundTime();
            if (backgroundTime <= BACKGROUND_CHECK_INTERVAL) {
                isBackground = false;
            }
        }
        return isBackground;
    }

    /**
     * The first dump after a clear wins. Later calls keep it until clearTmpData resets
     * mTmpHistoryMessage.
     */
    private void dumpMessages(long dumpTime) {
        if (mTmpHistoryMessage != null) {
            return;
        }
        mTmpCurrentMessage = LooperMonitor.dumpDispatchingMessageAsJson();
        mTmpHistoryMessage = LooperMonitor.dumpMsgAsJson();
        // dumpTime is the uptime reference for the pending-message dump, and the analysis
        // callbacks are passed along with it.
        mTmpPendingMessage = LooperMonitor.dumpPendingMessagesAsJson(100, dumpTime, mAnrAnalyseCallback);
    }

    /**
     * Used in buildAndSendData: a snapshot older than this with no system ANR text causes the
     * signal error file to be deleted.
     */
    private static final long SIG_CATCHER_KILL_TIME = 2000;

    /*信号掉调用*/
    private void traceForce(long dumpTime) {
        // If the current signal time equals the one already traced, a fresh native dump is written
        // to the trace file and reparsed. Otherwise the message, memory and background snapshot is
        // retaken, and the existing trace file is read without a new dump.
        if (mLastTraceSignal == mLastSignalTime) {
            try {
                // Marks the trace time with the snapshot time, not the current time, so the 35 s
                // reuse window runs from the snapshot.
                mLastTraceSuccessTime = mTmpCrashTime;
                // The trace file is used only on API 21 and above. On older versions only the
                // ANRUtils main-thread trace is available.
                if (Build.VERSION.SDK_INT >= 21) {
                    File file = LogPath.getTraceFile();
                    String dirName = file.getParentFile().getName();
                    // The two events bracket the native dump and are tagged with the trace
                    // directory's name.
                    ProcessTrack.addEvent("anr_trace", dirName);
                    NativeTools.get().anrDump(file.getAbsolutePath());
                    ProcessTrack.addEvent("after_trace", dirName);
                    try {
                        // If reading throws, mTmpTraceInfo keeps its earlier value. An IOException
                        // is ignored, and any other error is reported.
                        mTmpTraceInfo = FileUtils.readFileArray(file.getAbsolutePath());
                        parseTraceInfo(mTmpTraceInfo);
                    } catch (IOException e) {
                    } catch (Throwable e) {
                        Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
                    }
                }
                // Fallback for when parsing found no "main" thread block or the file could not be
                // read.
                if (mTmpStack == null) {
                    mTmpStack = ANRUtils.getMainThreadAnrTrace();
                }
            } catch (Throwable e) {
                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
            }
        } else {
            try {
                // The snapshot branch. Any failure here is dropped so the trace reading below
                // still runs.
                mTmpCrashTime = System.currentTimeMillis();
                dumpMessages(dumpTime);
                mTmpMemoryInfo = new JSONObject();
                App.getMemoryInfo(mContext, mTmpMemoryInfo);
                mTmpBackground = backGroundAnr();
                // When a crash has already happened in this process, the later ANR upload is not
                // marked for immediate sending.
                mShouldUploadNow = !Npth.hasCrash();
            } catch (Throwable t) {

            }
            try {
                if (Build.VERSION.SDK_INT >= 21) {
                    mLastTraceSuccessTime = mTmpCrashTime;
                    File file = LogPath.getTraceFile();

                    try {
                        mTmpTraceInfo = FileUtils.readFileArray(file.getAbsolutePath());
                        parseTraceInfo(mTmpTraceInfo);
                    } catch (IOException e) {
                    } catch (Throwable e) {
                        Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
                    }
                }
                if (mTmpStack == null) {
                    mTmpStack = ANRUtils.getMainThreadAnrTrace();
                }
            } catch (Throwable t) {
                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", t);
            }
            // Native dumps are taken only in the snapshot branch, after the trace file is read.
            DumpUtils.doAllNativeDumps();
        }
        // Consumes the signal: the traced time is remembered and the pending time is reset, so the
        // next call needs a new signal to match it.
        mLastTraceSignal = mLastSignalTime;
        // 消费一次
        mLastSignalTime = -1;
        // With no pending signal, mLastTraceSignal is first set to -1, then to -1 - 1 = -2. It
        // therefore never equals the reset mLastSignalTime of -1, and it stays non-positive, so
        // last_signal_interval reports "none".
        if (mLastTraceSignal == -1) {
            mLastTraceSignal = mLastSignalTime - 1;
        }

    }

    /**
     * 解析 trace.txt 文件
     *
     * @param traceInfo trace 文件的各行内容
     */
    private void parseTraceInfo(JSONArray traceInfo) {
        // Line-driven parse. Lines before the first thread header go to ret. A line containing "
        // prio=" opens a thread block, and a blank line closes it. Closed blocks go through
        // mayFindStackTrace, and loose lines outside blocks also go to ret.
        if (traceInfo == null) {
            return;
        }
        JSONArray mayItem;
        JSONArray stackTraces = new JSONArray();
        JSONArray ret = new JSONArray();
        String mayThreadHead = null;
        mayItem = new JSONArray();
        int i = 0;
        int step = 0;
        for (; i < traceInfo.length(); i++) {
            String s = traceInfo.optString(i);
            // A blank line flushes the open block and clears the head. Following lines then go to
            // ret until the next thread header.
            if (TextUtils.isEmpty(s)) {
                mayFindStackTrace(mayItem, mayThreadHead, stackTraces);
                if (mayItem.length() > 0) {
                    mayItem = new JSONArray();
                }
                mayThreadHead = null;
                continue;
            }
            if (step == 0) {  /*线程信息之前的头部内容*/
                // A line starting with a quote, such as "\"main\" prio=5 tid=1 Native", switches
                // to thread mode and is handled as a header in the same pass.
                if (s.startsWith("DALVIK THREADS") || s.startsWith("suspend") || s.startsWith("\"")) {
                    step = 1;
                } else {
                    ret.put(s);
                    continue;
                }
            } else if (step == 2) {
                continue;
            }
            /*开始解析线程*/
            if (s.contains(" prio=")) {
                // Flushes the previous block before starting the new one. For "\"RenderThread\"
                // prio=7 tid=12 Native" the head becomes "RenderThread  ( prio=7 tid=12 Native )";
                // "main" is kept bare.
                mayFindStackTrace(mayItem, mayThreadHead, stackTraces);
                int endIns = s.indexOf('"', 1);
                // With no closing quote, indexOf returns -1 and substring throws. That ends the
                // parse, and traceForce's catch reports the error.
                mayThreadHead = s.substring(1, endIns);
                if (!"main".equals(mayThreadHead)) {
                    mayThreadHead = mayThreadHead + "  (" + s.substring(s.indexOf('"', 2) + 1) + " )";
                }
                if (mayItem.length() > 0) {
                    mayItem = new JSONArray();
                }
                mayItem.put(s);
            } else {
                // Lines that follow a blank line but come before any header have no head, so they
                // go to ret instead of a thread block.
                if (TextUtils.isEmpty(mayThreadHead)) {
                    ret.put(s);
                } else {
                    mayItem.put(s);
                }
            }
        }
        mAnrAnalyseCallback.endFindTraceInfo();
        // Only when at least one non-main block was stored does ret, which holds the header and
        // loose lines, replace the raw lines. mTmpAllStack then lists those blocks and their
        // count.
        if (stackTraces.length() > 0) {
            mTmpTraceInfo = ret;
            try {
                mTmpAllStack = new JSONObject();
                mTmpAllStack.put("thread_all_count", stackTraces.length());
                mTmpAllStack.put("thread_stacks", stackTraces);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void mayFindStackTrace(JSONArray mayItem, String mayThreadHead, JSONArray stackTraces) {
        // The first "main" block while mTmpStack is null becomes the main stack; every other
        // block, including a later "main", joins stackTraces. The sysTid is then taken from the
        // block's first six lines, defaulting to "0". For "| sysTid=4321 nice=0" it gives "4321",
        // and a later match overrides an earlier one.
        if (mayItem.length() >= 0 && !TextUtils.isEmpty(mayThreadHead)) {
            if (mTmpStack == null && "main".equals(mayThreadHead)) {
                mTmpStack = getMainThreadTrace(mayItem);
            } else {
                JSONObject item = getOtherThreadTrace(mayThreadHead, mayItem);
                stackTraces.put(item);
            }
            String sysThreadId = "0";
            for (int j = 0; j < 6 && j < mayItem.length(); j++) {
                String tmp = mayItem.optString(j);
                if (!TextUtils.isEmpty(tmp)) {
                    int sysTidIns = tmp.indexOf("sysTid=");
                    if (sysTidIns >= 0) {
                        sysTidIns += 7;
                        sysThreadId = tmp.substring(sysTidIns, tmp.indexOf(" ", sysTidIns));
                    }
                }
            }

            try {
                // Drops the parenthesised suffix added in parseTraceInfo: "RenderThread  ( prio=7
                // ... )" becomes "RenderThread". If there is no '(', the error is ignored and the
                // full head is kept.
                if (!"main".equals(mayThreadHead)) {
                    mayThreadHead = mayThreadHead.substring(0, mayThreadHead.indexOf('(')).trim();
                }
            } catch (Throwable ignore) {
            }

            int[] utmStm = null;
            // Missing CPU times are passed on as -1. A decoding error is reported, and the
            // callback still receives the block.
            try {
                utmStm = getUtmStmInfo(mayItem);
            } catch (IllegalArgumentException e) {
                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
            } catch (Throwable e) {
            }
            mAnrAnalyseCallback.onFindTraceInfo(sysThreadId,
                    App.getCurProcessName(mContext),
                    mayThreadHead,
                    mayItem,
                    utmStm != null ? utmStm[0] : -1,
                    utmStm != null ? utmStm[1] : -1);
        }
    }

    /**
     * Compiled on first use and reused. It splits on runs of non-digit characters.
     */
    Pattern mUtmStmMatcher = null;

    /*截取trace 的执行时间*/
    @Nullable
    private int[] getUtmStmInfo(@NonNull JSONArray mayItem) throws IllegalArgumentException {
        // Finds the first line with "utm=" after position 0 and splits from there. "utm=150 stm=30
        // core=2" gives ["", "150", "30", "2"], so the result is {150, 30, 180}. If a number
        // cannot be taken from those parts, an IllegalArgumentException carrying the line is
        // thrown. Too few parts returns null.
        for (int i = 0; i < mayItem.length(); ++i) {
            String item = mayItem.optString(i);
            int index = item != null && !item.isEmpty() ? item.indexOf("utm=") : -1;
            if (index > 0) {
                if (mUtmStmMatcher == null) {
                    mUtmStmMatcher = Pattern.compile("[^0-9]+");
                }
                String[] matches = mUtmStmMatcher.split(item.substring(index));
                if (matches != null && matches.length >= 2) {
                    try {
                        int utm = Integer.decode(matches[1]).intValue();
                        int stm = Integer.decode(matches[2]).intValue();
                        return new int[]{utm, stm, stm + utm};
                    } catch (Throwable e) {
                        throw new IllegalArgumentException("Err stack line: " + item);
                    }
                } else {
                    break;
                }
            }
        }
        return null;
    }


    private JSONObject getMainThreadTrace(@NonNull JSONArray stack) {
        JSONObject json = new JSONObject();
        // Lines go through JSONUtils.splitArray(256, 128, ...). A length change counts as possible
        // overflow, and the kept lines are joined with newlines. Null is returned only on a
        // JSONException.
        JSONArray array = JSONUtils.splitArray(256, 128, stack);
        if (array.length() != stack.length()) {
            mStackOverFlowCount++;
        }
        try {
            json.put("thread_number", 1);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                builder.append(array.getString(i));
                builder.append('\n');
            }
            json.put("mainStackFromTrace", builder.toString());
            return json;
        } catch (JSONException e) {
            // IGNORE
        }
        return null;
    }

    private JSONObject getOtherThreadTrace(String mayThreadHead, JSONArray item) {
        JSONObject obj = new JSONObject();
        // Same splitting and overflow counting as the main thread, but the lines are kept as an
        // array under the thread's decorated head name.
        JSONArray array = JSONUtils.splitArray(256, 128, item);
        if (array.length() != item.length()) {
            mStackOverFlowCount++;
        }
        try {
            obj.put("thread_name", mayThreadHead);
            obj.put("thread_stack", array);
            return obj;
        } catch (JSONException e) {
            // IGNORE
        }
        return null;
    }

    private File mSignalErrFile = null;

    private File getSignalErrFile() {
        if (mSignalErrFile == null) {
            // Built once and cached. Colons in the process name become underscores, so
            // "com.example.app:push" gives "has_anr_signal_com.example.app_push" in the app files
            // directory.
            mSignalErrFile = new File(mContext.getFilesDir(), "has_anr_signal_" + App.getCurProcessName(mContext).replaceAll(":", "_"));
        }
        return mSignalErrFile;
    }

    private void clearTmpData() {
        // Memory info, the background flag and the crash time are not cleared here; the next
        // snapshot overwrites them.
        mTmpTraceInfo = null;
        mTmpPendingMessage = null;
        mTmpCurrentMessage = null;
        mTmpHistoryMessage = null;
        mTmpStack = null;
        clearTmpTraceInfo();
    }

    private void clearTmpTraceInfo() {
        mTmpStack = null;
        mTmpAllStack = null;
        mStackOverFlowCount = 0;
    }

    private void deleteDeadAnrFile() {
        // Deleting the killed-report file and clearing the reference prevents it from being
        // removed twice.
        if (mLastTmpAnrFile != null) {
            FileUtils.deleteFile(mLastTmpAnrFile);
            mLastTmpAnrFile = null;
        }
    }

    /**
     * The whole build runs under the class lock. Returns true whenever a system ANR record
     * existed, even if no stack could be captured; returns false for killed-only or absent cases.
     */
    public boolean buildAndSendData() {
        synchronized (ANRManager.class) {
            // Read before tracing and reported as the anr_no_run filter.
            boolean noRun = ANRStatus.noRun();
            long now = SystemClock.uptimeMillis();
            // True only if a pending signal request was traced now in the foreground.
            boolean anyWayTrace = checkAndTrace(now);
            // System ANR text for this process. It is empty when the system has no record.
            String processAnrInfo = ANRUtils.getCurrentProcessANRInfo(mContext, 1);
            long crashTime = System.currentTimeMillis();
            String anrType = NORMAL;
            // Empty text plus a fresh trace marks a killed report. Any system text makes the
            // report confirmed.
            boolean killedTheOther = TextUtils.isEmpty(processAnrInfo) && anyWayTrace;
            JSONObject memoryInfo = null;
            JSONObject currentMessage = null;
            JSONArray historyMessage = null;
            JSONArray pendingMessage = null;
            JSONArray traceInfo = null;
            JSONObject stackInfo = null;
            boolean isBackground = false;
            JSONObject allStack = null;
            boolean shouldUploadNow = false;

            // A report is built when either a trace was just taken or the system has ANR text.
            if (anyWayTrace || !TextUtils.isEmpty(processAnrInfo)) {
                synchronized (mLock) {
                    shouldUploadNow = !killedTheOther;
                }
                // 使用之前 TRACE 的结果
                if (mTmpStack == null || System.currentTimeMillis() - mLastTraceSuccessTime > USE_TMP_TRACE_TIME) {
                    // Reached when there is no stack or the last trace is too old. For example, a
                    // trace at 10 000 ms and a check at 50 000 ms differ by 40 000 > 35 000, so a
                    // new trace is taken, and a pending request marks the type trace_after.
                    if (mHasTraceRequest) {
                        mHasTraceRequest = false;
                        anrType = TRACE_AFTER;
                    }
                    traceForce(now);
                } else {
                    // Otherwise the saved snapshot is reused as trace_only for killed reports or
                    // trace_last for confirmed ones.
                    anrType = killedTheOther ? TRACE_ONLY : TRACE_LAST;
                }
                // The snapshot is copied into locals first, so clearTmpData below does not empty
                // the report.
                stackInfo = mTmpStack;
                allStack = mTmpAllStack;
                traceInfo = mTmpTraceInfo;
                historyMessage = mTmpHistoryMessage;
                pendingMessage = mTmpPendingMessage;
                memoryInfo = mTmpMemoryInfo;
                currentMessage = mTmpCurrentMessage;
                isBackground = mTmpBackground;
                crashTime = mTmpCrashTime;

                // Killed reports keep the snapshot. A system ANR record arriving within 35 s can
                // then reuse it as trace_last.
                if (!killedTheOther) {
                    clearTmpData();
                }
            }
            // No system text and no fresh trace means nothing is sent. A snapshot over 35 s old is
            // discarded along with its callbacks and the leftover killed file. One over 2 s old
            // only removes the signal error file, which resets the count checkSignalFileExist
            // reads.
            if (!killedTheOther && TextUtils.isEmpty(processAnrInfo)) {
                if (mTmpStack != null && System.currentTimeMillis() - mLastTraceSuccessTime > USE_TMP_TRACE_TIME) {
                    clearTmpData();
                    mAnrAnalyseCallback.clear();
                    deleteDeadAnrFile();
                    return false;
                }
                if (mTmpStack != null && System.currentTimeMillis() - mLastTraceSuccessTime > SIG_CATCHER_KILL_TIME) {
                    if (NativeTools.get().getResendSigquit())
                        FileUtils.deleteFile(getSignalErrFile());
                    return false;
                }
                return false;
            }

            // When no stack was captured, a message and memory dump is taken if missing. If that
            // dump threw, the main-thread trace is not fetched either.
            if (stackInfo == null) {
                // 消息dump失败时不再抓取主线程堆栈
                boolean dumped = true;
                if (pendingMessage == null) {
                    try {
                        currentMessage = LooperMonitor.dumpDispatchingMessageAsJson();
                        historyMessage = LooperMonitor.dumpMsgAsJson();
                        pendingMessage = LooperMonitor.dumpPendingMessagesAsJson(100, now, mAnrAnalyseCallback);
                        memoryInfo = new JSONObject();
                        App.getMemoryInfo(mContext, memoryInfo);
                    } catch (Throwable throwable) {
                        dumped = false;
                    }
                }
                if (dumped) {
                    try {
                        stackInfo = ANRUtils.getMainThreadAnrTrace();
                    } catch (Throwable throwable) {
                    }
                }
            }
            // The report is built only when the stack object has content; otherwise only the
            // return value reflects the check.
            if (stackInfo != null && stackInfo.length() > 0) {
                try {
                    stackInfo.put(PID, android.os.Process.myPid());
                    stackInfo.put(PACKAGE, mContext.getPackageName());
                    stackInfo.put(IS_REMOTE_PROCESS, 0);
                    stackInfo.put("is_new_stack", 10);

                    CrashBody body = new CrashBody(new JSONObject());
                    // The stack JSON is stored as a string under "data"; testOnly parses it back
                    // from there.
                    body.put("data", stackInfo.toString());
                    body.put(IS_ANR, 1);
                    body.put(ANR_TYPE, anrType);
                    body.put(HISTORY_MESSAGE, historyMessage);
                    body.put(CURRENT_MESSAGE, currentMessage);
                    body.put(PENDING_MESSAGES, pendingMessage);
                    body.put(ANR_TIME, System.currentTimeMillis());
                    body.put("crash_time", crashTime);
                    CommandWriter.pendingForceApm();
                    body.expandCustom(memoryInfo);
                    // A killed report records the invalid marker instead of empty system text.
                    body.put(ANR_INFO, killedTheOther ? ERR_ANR_INFO : processAnrInfo);
                    if (traceInfo != null) {
                        body.put(DUMP_TRACE, traceInfo);
                    }
                    // Confirmed ANRs without parsed thread stacks fall back to a live all-threads
                    // capture. Killed ones keep whatever was parsed.
                    if (!killedTheOther && (allStack == null || allStack.length() == 0)) {
                        allStack = Stack.getAllStackTraces(null);
                    }
                    body.put("all_thread_stacks", allStack);
                    body = CrashContextAssembly.getInstance().assemblyCrash(CrashType.ANR, body);
                    body.put("is_background", isBackground);
                    String logcat = LogcatDump.getLogcatFromNative(NpthBus.getNativeUUID());
                    body.put("logcat", logcat);

                    body.put("has_dump", "true");
                    body.addCustom("npth_trace_cost", String.valueOf(NativeTools.getTraceCost()));
                    // Intervals are uptime differences, for example now 90 000 minus last 30 000
                    // gives "60000". mLastAnrTime is set only by confirmed reports.
                    if (mLastAnrTime > 0) {
                        body.addCustom("last_anr_interval", String.valueOf(now - mLastAnrTime));
                    } else {
                        body.addCustom("last_anr_interval", "none");
                    }
                    if (mLastTraceSignal > 0) {
                        body.addCustom("last_signal_interval", String.valueOf(now - mLastTraceSignal));
                    } else {
                        body.addCustom("last_signal_interval", "none");
                    }
                    // The uuid comes from crashTime. The same call names the killed-report file,
                    // so the file name equals the body's crash_uuid.
                    body.put("crash_uuid", NpthBus.getUUID(crashTime, CrashType.ANR, false, false));
                    body.put("jiffy", ProcessCpuTracker.Sysconf.getJiffyMills());
                    // Makes sure a filters object exists in the body before HeaderCombiner expands
                    // it and the keys below are added.
                    JSONObject filters = body.getJson().optJSONObject("filters");
                    if (filters == null) {
                        filters = new JSONObject();
                        body.put("filters", filters);
                    }
                    HeaderCombiner.expandFilter(body.getJson());

                    // If any filter put throws, filtersDone stays false. Parsing of the ANR text
                    // and the aid change are then skipped, but the report still goes out.
                    boolean filtersDone = false;
                    try {
                        filters.put(ANR_TYPE, anrType);
                        // Bucket of time since app start; see getCrashTimeRange.
                        filters.put("crash_length", getCrashTimeRange(crashTime));
                        filters.put("disable_looper_monitor", String.valueOf(ApmConfig.disableLooperMonitor()));
                        filters.put("npth_force_apm_crash", String.valueOf(CommandWriter.pendingForceApm()));
                        filters.put("sdk_version", "3.1.5");
                        filters.put("has_logcat", String.valueOf(body.hasLogcat()));
                        filters.put("memory_leak", String.valueOf(body.isMemoryLeak()));
                        filters.put("fd_leak", String.valueOf(body.isFdLeak()));
                        filters.put("threads_leak", String.valueOf(body.isThreadLeak()));
                        filters.put("is_64_devices", String.valueOf(Header.is64BitDevice()));
                        filters.put("is_64_runtime", String.valueOf(NativeTools.get().is64BitRuntime()));
                        filters.put("is_x86_devices", String.valueOf(Header.isX86Device()));
                        filters.put("has_meminfo_file", String.valueOf(body.hasMemInfo()));
                        filters.put("has_malloc_file", String.valueOf(body.hasMallocInfo()));
                        filters.put("is_root", NativeCrashFileManager.checkRoot() ? "true" : "false");
                        filters.put("anr_no_run", String.valueOf(noRun));
                        filters.put("crash_after_crash", Npth.hasCrash() ? "true" : "false");
                        filters.put("from_file", String.valueOf(ANRUtils.isLastAnrFromFile()));
                        filters.put("has_dump", "true");
                        filters.put("from_kill", String.valueOf(killedTheOther));
                        filters.put("last_resume_activity", ActivityDataManager.getInstance().getLastResumeActivity());
                        filters.put("start_uuid", NpthBus.getNativeUUID());

                        filters.put("npth_trace_cost", getTraceTimeRange(NativeTools.getTraceCost()));
                        // The key is added only when at least one stack changed length in
                        // splitArray.
                        if (mStackOverFlowCount > 0) {
                            filters.put("may_have_stack_overflow", String.valueOf(mStackOverFlowCount));
                        }
                        filtersDone = true;
                    } catch (Throwable throwable) {
                    }
                    if (filtersDone) {
                        if (!killedTheOther) {
                            try {
                                // Parses the system text into the analysis callbacks. Errors are
                                // reported and do not stop the report.
                                doParseAnrInfo(processAnrInfo, filters);
                            } catch (Throwable t) {
                                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", t);
                            }
                        } else {
                            try {
                                // Unless killed-ANR reporting is enabled, the header's aid is
                                // replaced by the fixed value 2010. The original aid is copied
                                // into filters.aid first.
                                if (!enableKilledAnr()) {
                                    Header header = body.getHeader();
                                    //手动改为2010
                                    filters.put("aid", String.valueOf(header.getHeaderJson().opt("aid")));
                                    header.getHeaderJson().put("aid", 2010);
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                    }
                    if (killedTheOther) {
                        // Killed reports are only written to the Java crash log directory with the
                        // upload URL and encryption flag. They are not uploaded here.
                        mAnrAnalyseCallback.asignResult(filters);
                        mAnrAnalyseCallback.asignCustomResult(body.getJson());
                        String uploadUrl = CrashUploader.getJavaUploadUrl();
                        mLastTmpAnrFile = new File(LogPath.getJavaCrashLogPath(mContext), NpthBus.getUUID(crashTime, CrashType.ANR, false, false));
                        FileUtils.writeCrashFile(mLastTmpAnrFile, mLastTmpAnrFile.getName(), uploadUrl, body.getJson(), CrashUploader.isCrashEncrypt());
                    } else {
                        // Confirmed path: callbacks finish, the ANR time is recorded, attribution
                        // is attached, any killed file is removed, then logs and leak data are
                        // gathered before the upload.
                        mAnrAnalyseCallback.endAll();
                        mLastAnrTime = SystemClock.uptimeMillis();
                        body.put("anr_atribute", AnrAtribution.getAnrAtribution());
                        mAnrAnalyseCallback.asignResult(filters);
                        mAnrAnalyseCallback.asignCustomResult(body.getJson());
                        deleteDeadAnrFile();
                        if (!ApmConfig.disableForceAnrBlock()) {
                            NpthApmBlockApi.notifyANR();
                        }
                        //alog 日志收集
                        AlogUploadManager.getInstance().flushData();
                        List<String> alogFiles = AlogUploadManager.getInstance().collectAlog(
                                crashTime, App.getCurProcessName(mContext), NpthBus.getNativeUUID());
                        body.addCustomLong("alogFiles", alogFiles);
                        try {
                            // The has_system_traces filter is set only when the dumped system
                            // trace is longer than 1024 characters.
                            if (DumpUtils.dumpAnrTrace().length() > 1024L) {
                                body.addFilter("has_system_traces", "true");
                            }
                        } catch (Throwable e) {
                        }

                        try {
                            JSONArray leakThreadsJson = NativeFileParser
                                    .getLeakThreads(LogPath.getNativeCrashThreadsLeakFile(NpthBus.getNativeUUID()),
                                            LogPath.getNativeCrashThreadsRoutineFile(NpthBus.getNativeUUID()));
                            // The count is always stored. The leak result file is written only
                            // when at least one thread was found.
                            filters.put("leak_threads_count", String.valueOf(leakThreadsJson.length()));
                            if (leakThreadsJson.length() > 0) {
                                FileUtils.writeFile(LogPath.getNativeCrashThreadsLeakResultFile(NpthBus.getNativeUUID()), leakThreadsJson, false);
                            }
                        } catch (Throwable e) {
                        }

                        FDsFileModifier.changeContentOfFDsFile(LogPath.getExternalFilePath(mContext), LogPath.getNativeCrashFdsFile(NpthBus.getNativeUUID()));
                        // Uses mShouldUploadNow from the snapshot, not the local shouldUploadNow.
                        CrashUploadManager.getInstance().uploadANR(body.getJson(), crashTime, mShouldUploadNow, alogFiles);
                        // Registered crash callbacks receive the raw system ANR text as the stack.
                        anrCallback(processAnrInfo);
                    }
                } catch (Throwable t) {
                    Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", t);
                }
            }
            return shouldUploadNow;
        }
    }

    /*是否抓取 killed anr*/
    private boolean enableKilledAnr() {
        // Read from ApmConfig at each call, so a config change applies to the next report.
        return ApmConfig.enableKilledAnr();
    }

    /*崩溃时间所在区间*/
    private String getCrashTimeRange(long currentTime) {
        // Buckets the time since app start with exclusive upper bounds. For example, 95 000 ms is
        // not below 60 000 but is below 120 000, giving "1min - 2min".
        long appStart = NpthBus.getAppStartTime();
        long region = currentTime - appStart;
        if (region < 30 * 1000) {
            return "0 - 30s";
        } else if (region < 60 * 1000) {
            return "30s - 1min";
        } else if (region < 2 * 60 * 1000) {
            return "1min - 2min";
        } else if (region < 5 * 60 * 1000) {
            return "2min - 5min";
        } else if (region < 10 * 60 * 1000) {
            return "5min - 10min";
        } else if (region < 30 * 60 * 1000) {
            return "10min - 30min";
        } else if (region < 60 * 60 * 1000) {
            return "30min - 1h";
        } else {
            return "1h - ";
        }
    }

    /*
     * anr 解析
     * step: 0 查找 tag，1 查找原因，2 查找负载，3 解析 CPU 占用，10 结束
     * */
    private void doParseAnrInfo(String anrInfo, JSONObject result) throws JSONException {
        // Walks the lines as the step comment describes. "appfreeze" jumps to step 10, which the
        // check at the loop's end turns into an exit. A load value that cannot be parsed throws
        // out of the method before endFindAnrInfo.
        String[] lines = anrInfo.split("\n");
        int step = 0;
        // loadInfo 用来保存负载信息
        float[] loadInfo = new float[]{-1, -1, -1};
        String tag = "unknown";
        String mainThreadName = "unknown";
        // True means the "ago" block. It starts true, so CPU lines seen before any header are
        // treated as ago.
        boolean afterCPUInfo = true;
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                boolean checkLoad = false;
                switch (step) {
                    case 0:
                        String tagLine = line.trim();
                        // For "tag: broadcast" the tag is "broadcast" and the search moves on to
                        // the reason.
                        if (tagLine.startsWith("tag:")) {
                            tag = tagLine.replace("tag:", "").trim();
                            mAnrAnalyseCallback.onFindTag(tag);
                            step = 1;
                        }
                        break;
                    case 1:
                        line = line.trim();
                        String lowerAns = line.toLowerCase();
                        if (lowerAns.contains("appfreeze")) {
                            mAnrAnalyseCallback.onFindReason("AppFreeze");
                            step = 10;
                            break;
                        }
                        boolean isReasonLine;
                        // A shortMsg line reports its reason but stays in step 1, so a following
                        // "Reason:" line reports again and moves to step 2.
                        if (lowerAns.startsWith("shortmsg")) {
                            isReasonLine = false;
                        } else if (lowerAns.startsWith("reason:")) {
                            isReasonLine = true;
                        } else {
                            break;
                        }
                        String reason;
                        if (lowerAns.contains("input dispatch")) {
                            reason = "Input dispatching timed out";
                        } else if (lowerAns.contains("broadcast of intent")) {
                            reason = "Broadcast of Intent";
                        } else if (lowerAns.contains("executing service")) {
                            // When the tag is the literal "null", the text after "service "
                            // becomes the tag. For "Reason: executing service app/.SyncService"
                            // that gives "app/.SyncService".
                            if ("null".equalsIgnoreCase(tag)) {
                                int ins = line.indexOf("service ");
                                tag = line.substring(ins + "service ".length()).trim();
                            }
                            reason = "executing service";
                        } else if (lowerAns.contains("service.startforeground")) {
                            reason = "not call Service.startForeground";
                        } else {
                            reason = "unknown";
                        }
                        mAnrAnalyseCallback.onFindReason(reason);
                        if (isReasonLine) {
                            step = 2;
                        } else {
                            checkLoad = true;
                        }
                        break;
                    case 2:
                        // Step 2 waits for the "Load:" line handled after the switch.
                        checkLoad = true;
                        break;
                    case 3:
                        // CPU usage from 0ms to 3481ms later:
                        String[] values = line.split("\\s");
                        if (values.length < 2) {
                            break;
                        }
                        // A "CPU usage ... ago" or "... later" header switches which callbacks
                        // later lines feed.
                        if ("CPU".equalsIgnoreCase(values[0]) && "usage".equalsIgnoreCase(values[1])) {
                            if (line.contains("ago")) {
                                afterCPUInfo = true;
                            } else if (line.contains("later")) {
                                afterCPUInfo = false;
                            }
                            break;
                        }
                        // 48.8% 29801/517440: 42.3% user + 6.4% kernel
                        // TOTAL: 86%    TOTAL user: 83%    TOTAL kernel: 3.7%
                        boolean total = values[1].equalsIgnoreCase("TOTAL:");
                        // 进程行不缩进，线程行以空格缩进
                        boolean isProcess = !total && line.charAt(2) != ' ';
                        // Advances to the first token containing '%', then takes the next one. For
                        // "48.8% 29801/app: 42.3% user + 6.4% kernel" the tokens after the split
                        // give id "29801" and name "app", with the trailing colon removed.
                        int ins = 0;
                        while (!values[ins].contains("%")) {
                            ins++;
                            if (ins >= values.length) {
                                break;
                            }
                        }
                        ins++;
                        if (ins >= values.length) {
                            break;
                        }
                        String id;
                        String name;
                        if (total) {
                            name = "TOTAL";
                            id = null;
                        } else {
                            String[] idAndName = values[ins].substring(0, values[ins].length() - 1).split("/");
                            // A token without a '/' is logged and the line is skipped.
                            if (idAndName.length <= 1) {
                                NpthLog.e("err", "err cmdLine: " + line);
                                break;
                            }
                            id = idAndName[0];
                            name = idAndName[1];
                            // A process line's name is kept, so the thread lines that follow are
                            // reported under it.
                            if (isProcess) {
                                mainThreadName = name;
                            }
                        }
                        ins++;
                        float usr = -1.f;
                        float krl = -1.f;
                        float iol = -1.f;
                        float irq = -1.f;
                        float sft = -1.f;
                        //解析cpu占比数据
                        for (; ins < values.length && values[ins].endsWith("%"); ins += 3) {
                            if (ins + 1 >= values.length) {
                                break;
                            }
                            try {
                                float valueRate = Float.valueOf(values[ins].substring(0, (values[ins].length() - 1)));
                                switch (values[ins + 1].toLowerCase()) {
                                    case "user":
                                        usr = valueRate;
                                        break;
                                    case "kernel":
                                        krl = valueRate;
                                        break;
                                    case "iowait":
                                        iol = valueRate;
                                        break;
                                    case "irq":
                                        irq = valueRate;
                                        break;
                                    case "softirq":
                                        sft = valueRate;
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Throwable throwable) {
                            }
                        }
                        // TOTAL lines feed the total callbacks. Ago lines are reported per id and
                        // name, and later lines are split into process and thread callbacks.
                        if (total) {
                            if (afterCPUInfo) {
                                mAnrAnalyseCallback.onFindCpuTotalAgo(usr, krl, iol, irq, sft);
                            } else {
                                mAnrAnalyseCallback.onFindCpuTotalLater(usr, krl, iol, irq, sft);
                            }
                        } else if (afterCPUInfo) {
                            mAnrAnalyseCallback.onFindCpuAgo(id, name, usr, krl);
                        } else if (isProcess) {
                            mAnrAnalyseCallback.onFindCpuProcessLater(id, name, usr, krl);
                        } else {
                            mAnrAnalyseCallback.onFindCpuThreadLater(id, mainThreadName, name, usr, krl);
                        }
                        break;
                    case 10:
                    default:
                        break;
                }

                if (checkLoad) {
                    String loadLine = line.trim();
                    // "Load: 4.5 / 3.2 / 2.1" splits into three values that Float.valueOf trims
                    // and parses. Any "Load:" line moves parsing to the CPU step, even with a
                    // wrong count.
                    if (loadLine.startsWith("Load:")) {
                        String[] logs = loadLine.replace("Load:", "").trim().split("/");
                        if (loadInfo.length == logs.length) {
                            for (int i = 0; i < logs.length; i++) {
                                loadInfo[i] = Float.valueOf(logs[i]);
                            }
                            mAnrAnalyseCallback.onFindLoad(loadInfo[0], loadInfo[1], loadInfo[2]);
                        }
                        step = 3;
                    }
                }

                // Only step 10 reaches this limit, so parsing continues through the CPU lines
                // until the text ends.
                if (step >= 4) {
                    break;
                }
            }
        }
        // Tells the callbacks that parsing of the system text is finished.
        mAnrAnalyseCallback.endFindAnrInfo();
    }



    /**
     * ANR回调
     */
    private static void anrCallback(String stack) {
        // Each callback runs in its own try, so one failure does not stop the rest.
        for (final ICrashCallback callback : NpthBus.getCallCenter().getANRCrashCallbackMap()) {
            try {
                callback.onCrash(CrashType.ANR, stack, null);
            } catch (Throwable e) {
                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
            }
        }
    }

    /**
     * Static, so one value gates startCheck for every instance.
     */
    private static volatile boolean sIsAnr = false;
    /**
     * ANR检查Runnable
     */
    private final Runnable mCheckAnrRunnable = new Runnable() {
        @Override
        public void run() {
            // Exceptions from building are reported rather than thrown to the thread that called
            // startCheck.
            try {
                buildAndSendData();
            } catch (Throwable e) {
                Ensure.getInstance().ensureNotReachHereForce("NPTH_CATCH", e);
            }
        }
    };

    private boolean doTraceOnce() {
        try {
            // Runs only in the main process, more than 60 s after start, and only while the marker
            // file named from the process name's hash is absent. Returns true only on that first
            // run.
            if (App.isMainProcess(mContext)) {
                if (System.currentTimeMillis() - NpthBus.getAppStartTime() > 60 * 1000) {
                    String processName = App.getCurProcessName(mContext);
                    File checkFile = new File(mContext.getFilesDir(), "test9876" + processName.hashCode());
                    if (!checkFile.exists()) {
                        checkFile.getParentFile().mkdirs();
                        checkFile.createNewFile();
                        ANRUtils.testAnrInfo("test_once");
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Rebuilds a trace from a saved report file and runs it through the handler manager's trace
     * and ANR-text parsers. Attribution is then run over the history file. The rebuilt trace is
     * also written to a fixed external-storage path. Any error is logged.
     */
    public static void testOnly(File anrFile, File historyFile) {
        AnrAtribution.setCurProcessName("com.example.app", "com.example.app");
        try {
            String content = FileUtils.readFile(anrFile);
            JSONObject all = new JSONObject(content);
            JSONObject allThreadStack = all.optJSONObject("all_thread_stacks");
            JSONArray threadStack = allThreadStack.optJSONArray("thread_stacks");
            JSONObject threadStackObj = new JSONObject(all.optString("data"));
            String mainThreadTrace = threadStackObj.optString("mainStackFromTrace");
            NpthLog.i("testOnly", "all thread " + threadStack.length());
            NpthLog.i("testOnly", "main thread " + mainThreadTrace);
            JSONArray originTrace = getOriginTrace(mainThreadTrace, threadStack);
            JSONArray historyMsgs = all.optJSONArray("history_message");
            AnrAtribution.setHistoryMsgs(getHistoryMsgFromJson(historyMsgs));
            AnrAtribution.setDispatchingMsg(getCurrentMessage(all.optJSONObject("current_message")));
            FileUtils.writeFile(new File("/sdcard/test_anrr.txt"), originTrace, false);
            String anrInfo = all.optString("anr_info");
            NpthLog.i("origin trace " + originTrace);

            CrashANRHandler.getInstance(NpthBus.getApplicationContext()).getAnrManager().parseTraceInfo(originTrace);
            JSONObject jsonObject = new JSONObject();
            CrashANRHandler.getInstance(NpthBus.getApplicationContext()).getAnrManager().doParseAnrInfo(anrInfo, jsonObject);
            AnrAtribution.startAtributionWithHistory(historyFile);
        } catch (Throwable e) {
            NpthLog.e(e);
        }
    }

    /**
     * Absent int keys become 0 through optInt, and an absent msg becomes null.
     */
    private static List<ScheduleMsgItem> getHistoryMsgFromJson(JSONArray historyMsgs) {
        ArrayList<ScheduleMsgItem> list = new ArrayList<>();
        for (int i = 0; i < historyMsgs.length(); i++) {
            ScheduleMsgItem item = new ScheduleMsgItem();
            JSONObject object = historyMsgs.optJSONObject(i);
            item.mDuration = object.optInt("duration");
            item.mDurationCpuTime = object.optInt("cpuDuration");
            item.mDurationTick = object.optInt("tick");
            item.mMsgs = object.optInt("count");
            item.mScheduleMsg = object.optString("msg", null);
            item.mType = object.optInt("type");
            list.add(item);
        }
        return list;
    }

    /**
     * Maps the saved current-message fields onto a schedule item the same way. The message count
     * is left unset.
     */
    private static ScheduleMsgItem getCurrentMessage(JSONObject currentMessage) {
        ScheduleMsgItem item = new ScheduleMsgItem();
        item.mDuration = currentMessage.optInt("currentMessageCost");
        item.mDurationCpuTime = currentMessage.optInt("currentMessageCpu");
        item.mDurationTick = currentMessage.optInt("currentTick");
        item.mScheduleMsg = currentMessage.optString("message", null);
        return item;
    }

    /**
     * Rebuilds blank-separated blocks: a blank line, the main lines, then each thread's lines,
     * each followed by a blank line. Every block is therefore closed and flushed when
     * parseTraceInfo reads it.
     */
    private static JSONArray getOriginTrace(String trace, JSONArray threadStack) {
        JSONArray result = new JSONArray();
        result.put("");
        String[] s = trace.split("\n");
        for (String s1 : s) {
            result.put(s1);
        }
        result.put("");
        for (int i = 0; i < threadStack.length(); i++) {
            JSONArray array = threadStack.optJSONObject(i).optJSONArray("thread_stack");
            for (int j = 0; j < array.length(); j++) {
                result.put(array.optString(j));
                NpthLog.i("trace: " + array.optString(j));
            }
            result.put("");
        }
        return result;
    }

    private String getTraceTimeRange(long time) {
        // Buckets the native trace cost in ms with exclusive upper bounds. For example, 750 gives
        // "500ms - 1s".
        if (time < 100) {
            return "0 - 100ms";
        } else if (time < 500) {
            return "100mss - 500ms";
        } else if (time < 1000) {
            return "500ms - 1s";
        } else if (time < 5000) {
            return "1s - 5s";
        } else if (time < 10000) {
            return "5s - 10s";
        } else if (time < 20000) {
            return "10s - 20s";
        } else {
            return "20s - ";
        }
    }
}
