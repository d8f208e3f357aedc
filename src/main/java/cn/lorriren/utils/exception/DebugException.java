/*
 * Handles a failure meant for developers. In debug mode throwIt throws an unchecked
 * DebugException; otherwise it only logs the message at error level. The private constructor can
 * also send the message, with code 0, and MemUtil's memory figures to MonitorKit at construction
 * time.
 */
package cn.lorriren.utils.exception;

import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.debug.DebugUtil;
import cn.lorriren.utils.debug.MemUtil;
import cn.lorriren.utils.monitor.MonitorKit;

public final class DebugException extends RuntimeException {

    private static final String TAG = "DebugException";

    private DebugException(String detailMessage, boolean sendMonitor) {
        super(detailMessage);
        // Reporting happens only when the exception is built, and throwIt builds one only in debug
        // mode, so outside debug mode sendMonitor has no effect.
        if (sendMonitor) {
            MemUtil.AllMemInfo info = MemUtil.pickAllMemInfo();
            MonitorKit.epError("clientError", String.valueOf(0), getMessage(),
                    info.getJUsedMem(), info.getJMaxMem(), info.getJUsedRatio(),
                    info.getSysUsedMem(), info.getSysMaxMem(), info.getSysUsedRatio(),
                    info.getNativeUsedMem(), info.getNativeMaxMem(), info.getNativeUsedRatio());
        }
    }

    /**
     * 如果Debug模式，抛出一个异常，否则打印错误日志。
     */
    public static void throwIt(String message, boolean sendMonitor) {
        if (DebugUtil.isInDebugMode()) {
            throw new DebugException(message, sendMonitor);
        } else {
            LogUtils.e(TAG, "DebugException: " + message);
        }
    }

    public static void throwIt(String message) {
        if (DebugUtil.isInDebugMode()) {
            // Behaves as throwIt(message, false).
            throw new DebugException(message, false);
        } else {
            LogUtils.e(TAG, "DebugException: " + message);
        }
    }
}
