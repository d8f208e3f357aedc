// Stand-in for the vivo push SDK (com.vivo.push), served only by vivo's repository: a push setup error with its
// code.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    private final int code;

    public VivoPushException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
