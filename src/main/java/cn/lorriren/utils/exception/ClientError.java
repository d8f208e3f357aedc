/*
 * Builds client-side EPError values whose codes lie in 10000–19999, each factory pairing a fixed
 * code with a message and optional extra strings. Every instance goes through EPError's
 * constructor, which checks the code and then calls onSendMonitor. Here that call sends the code,
 * the message and MemUtil's Java, system and native memory figures to MonitorKit. Creating an
 * instance therefore reports it, whether or not it is ever thrown.
 */
package cn.lorriren.utils.exception;

import cn.lorriren.utils.debug.DebugUtil;
import cn.lorriren.utils.debug.MemUtil;
import cn.lorriren.utils.monitor.MonitorKit;

public class ClientError extends EPError {

    // client 端错误代码基数
    private static final int BASE_ERROR_CODE = 10000;

    public static EPError CLIENT_UNKNOWN_HTTP_METHOD(String... msgs) {
        return new ClientError(10402, "unknown http method!", msgs);
    }

    public static EPError CLIENT_NO_NETWORK(String... msgs) {
        return new ClientError(10001, "no network!", msgs);
    }

    public static EPError CLIENT_NETWORK_UNKNOWN(String... msgs) {
        return new ClientError(BASE_ERROR_CODE, "unknown error!", msgs);
    }

    public static EPError CLIENT_BITMAP_CANNOT_DECODE(String... msgs) {
        return new ClientError(19000, "bitmap cannot decode!", msgs);
    }

    public static EPError CLIENT_CREATE_JNI_HANDLE_FAIL(String... msgs) {
        return new ClientError(17000, "create jni handle fail!", msgs);
    }

    public static EPError CLIENT_LOAD_MODEL_FILE_INVALID(String... msgs) {
        return new ClientError(17001, "load smash model fail!", msgs);
    }

    public static EPError CLIENT_SMASH_HANDLE_INVALID(String... msgs) {
        return new ClientError(17002, "invalid smash handle!", msgs);
    }

    public static EPError CLIENT_PERMISSION_DENIED(String... msgs) {
        return new ClientError(18001, "client permission denied!", msgs);
    }

    public static EPError CLIENT_MONITOR_SERVICE_NO_STARTED(String... msgs) {
        return new ClientError(11000, "no compared service in timestamp pool!", msgs);
    }

    public static EPError CLIENT_MONITOR_INVALID_DURATION(String... msgs) {
        return new ClientError(11001, "invalid service duration, end time should bigger than start time!", msgs);
    }

    public static EPError CLIENT_AUTH_EMPTY_PROFILE(String... msgs) {
        return new ClientError(12001, "profile is empty when login!", msgs);
    }

    public static EPError CLIENT_OUT_OF_MEM(String... msgs) {
        return new ClientError(13001, "oom!", msgs);
    }

    public static EPError CLIENT_VIDEO_PLAY_FAIL(String msg) {
        // The same text is both the message and the single extra string, so the full message
        // repeats it: "x" becomes "xx", while getHumanMsg returns "x".
        return new ClientError(19001, msg, msg);
    }

    public static EPError CLIENT_INSERT_TAG_ASSET_RELATION_LOST(String msg) {
        return new ClientError(14000, "lost TagAssetRelation! ", msg);
    }

    public static EPError CLIENT_DATA_LENGTH_INCONSISTENT(String msg) {
        // With an empty base message, the full message is just msg.
        return new ClientError(16000, "", msg);
    }

    public static EPError fromJavaException(Throwable ex) {
        // No extra strings are passed, so getHumanMsg returns "". A throwable with no message
        // contributes the text "null" through string concatenation.
        return new ClientError(19999, ex.getMessage() + "\n" + DebugUtil.getFormatStackTrace(ex.getStackTrace(), 20, true));
    }

    @Override
    protected void onSendMonitor() {
        // Memory is sampled when the error is constructed, because this method runs from the
        // EPError constructor.
        MemUtil.AllMemInfo info = MemUtil.pickAllMemInfo();
        MonitorKit.epError("clientError", String.valueOf(getErrorCode()), getMessage(),
                info.getJUsedMem(), info.getJMaxMem(), info.getJUsedRatio(),
                info.getSysUsedMem(), info.getSysMaxMem(), info.getSysUsedRatio(),
                info.getNativeUsedMem(), info.getNativeMaxMem(), info.getNativeUsedRatio());
    }

    private ClientError(int errorCode, String message, String... msgs) {
        // Every ClientError shares the base 10000.
        super(BASE_ERROR_CODE, errorCode, message, msgs);
    }
}
