/*
 * Wraps failures reported by the server into EPError objects, either from an HTTP 4xx outcome or
 * from a non-zero error code inside a parsed response body. Every instance passes the base 20000
 * plus a specific code to EPError, keeps the HTTP status separately for getStatusCode, and reports
 * itself to MonitorKit under "serverError" when onSendMonitor runs.
 */
package cn.lorriren.network.exception;

import cn.lorriren.network.response.NResponse;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.monitor.MonitorKit;

/**
 * Server Error, base code is 20000.
 * error code and detail message is from the server.
 */

public class ServerError extends EPError {
    public static final int BASE_ERROR_CODE = 20000;
    private static final int CODE_SERVER_ERROR_4xx = BASE_ERROR_CODE;
    /**
     * Works out to 20104; SERVER_INVALID_TOKEN uses it, while SERVER_4xx uses the bare base 20000.
     */
    private static final int CODE_NO_AUTHORIZATION = BASE_ERROR_CODE + 104;

    /**
     * the HTTP status code returned by the server.
     */
    private int statusCode;
    /**
     * fromResponse records this as the status, because its error comes from the response body
     * rather than from the HTTP status.
     */
    private static final int HTTP_STATUS_NORMAL = 200;

    public static EPError SERVER_4xx(int statusCode, String... tags) {
        return new ServerError(CODE_SERVER_ERROR_4xx, statusCode, "server cannot handle request, 4xx!",
                tags);
    }

    public static EPError SERVER_INVALID_TOKEN(int statusCode, String... tags) {
        return new ServerError(CODE_NO_AUTHORIZATION, statusCode, "no authorization!",
                tags);
    }

    private ServerError(int baseCode, int statusCode, String message, String... tags) {
        super(BASE_ERROR_CODE, baseCode, message, tags);
        this.statusCode = statusCode;
    }

    @Override
    public void onSendMonitor() {
        MonitorKit.epError("serverError", String.valueOf(getErrorCode()), getMessage());
    }

    /**
     * True only when the response's code equals the given code; a null response throws
     * NullPointerException on the field access.
     */
    public static boolean checkResponseError(NResponse response, int code) {
        return response.code == code;
    }

    /**
     * The body's code becomes the specific code handed to EPError unchanged, not offset from
     * 20000, and the body's message serves as both the message and the single tag.
     */
    public static ServerError fromResponse(NResponse response) {
        if (response == null) {
            throw new NullPointerException("response is null!");
        }
        // A code of 0 means the response carries no error, so building an error from it is
        // rejected.
        if (response.code == 0){
            throw new IllegalArgumentException("there is no error in response!");
        }
        return new ServerError(response.code, HTTP_STATUS_NORMAL, response.message,
                response.message);
    }

    /**
     * @return the status code returned by the HTTP server.
     */
    public int getStatusCode() {
        return statusCode;
    }
}
