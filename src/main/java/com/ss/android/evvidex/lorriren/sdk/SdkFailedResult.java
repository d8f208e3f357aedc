package com.ss.android.evvidex.lorriren.sdk;

import platform.http.result.FailedResult;

/**
 * A cloud-album SDK call failed: the server's code and message when it sent them, else none.
 */
public class SdkFailedResult extends FailedResult {
    private int code;
    private String message = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int type() {
        return ERR_NO_FAILED;
    }

    @Override
    public String toString() {
        return "code:" + code + ";message:" + message;
    }
}
