// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x and 4.x API as the app mixes them), which no registry serves.
// A failed 4.x sign-in.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    private final String errorCode;
    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
