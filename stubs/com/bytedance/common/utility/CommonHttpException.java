// Stand-in for the maker's base-library CommonHttpException (com.bytedance.common.utility), which no registry
// serves: an HTTP failure with its status code (0 when no response came).
package com.bytedance.common.utility;

public class CommonHttpException extends Exception {
    private final int responseCode;

    public CommonHttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
