/*
 * Builds EPError objects for server-side internal failures under base code 30000 and reports them
 * to MonitorKit under "serverInternalError". The factories either pick a fixed specific code
 * (30000 for unknown, 30005 for the generic case) or take a code and message straight from the
 * caller.
 */
package cn.lorriren.network.exception;

import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.monitor.MonitorKit;

/**
 * Internal server error, base code is 30000.
 */

public class ServerInternalError extends EPError {
    public static final int BASE_ERROR_CODE = 30000;
    private static final int CODE_INTERNAL_500 = BASE_ERROR_CODE;
    private static final int CODE_ERROR = BASE_ERROR_CODE + 5;

    public static EPError SERVER_INTERNAL_UNKNOWN(String... tags) {
        return new ServerInternalError(CODE_INTERNAL_500, "server internal unknown error!",
                tags);
    }

    public static EPError SERVER_INTERNAL(String... tags) {
        return new ServerInternalError(CODE_ERROR, "系统错误，请稍后再试!", tags);
    }

    /**
     * The caller's code is passed through as the specific code as given, not added to 30000, and
     * no tags are supplied.
     */
    public static EPError SERVER_INTERNAL(int code, String message) {
        return new ServerInternalError(code, message);
    }

    private ServerInternalError(int baseCode, String message){
        // Delegates with a single empty-string tag, so this path always carries one tag.
        this(baseCode, message, "");
    }
    private ServerInternalError(int baseCode, String message, String... tags) {
        super(BASE_ERROR_CODE, baseCode, message, tags);
    }

    @Override
    public void onSendMonitor() {
        MonitorKit.epError("serverInternalError", String.valueOf(getErrorCode()), getMessage());
    }
}
