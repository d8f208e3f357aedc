package com.ss.android.evvidex.reward.model;

/**
 * Posted (often sticky) once a log-in ends; fromLoginDelegate tells that a pending log-in check started it.
 */
public class LoginSuccessEvent {
    private final boolean success;
    public final boolean fromLoginDelegate;

    public LoginSuccessEvent(boolean success, boolean fromLoginDelegate) {
        this.success = success;
        this.fromLoginDelegate = fromLoginDelegate;
    }

    public boolean isSuccess() {
        return success;
    }
}
