// Stand-in for the vivo push SDK (com.vivo.push.PushClient), served only by vivo's repository: push is a service
// this build does not reach. The device counts as unsupported; turning push on and binding an alias end with
// STATE_UNAVAILABLE, turning it off succeeds (0); there is no registration id and no push arrives.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.util.VivoPushException;

public final class PushClient {
    private static final int STATE_UNAVAILABLE = 101;
    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient();
        return instance;
    }

    /** Nothing to check: this stand-in needs no manifest entries. */
    public void checkManifest() throws VivoPushException {
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return false;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_UNAVAILABLE);
    }

    public void turnOffPush(IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(0);
    }

    public void bindAlias(String alias, IPushActionListener listener) {
        if (listener != null) listener.onStateChanged(STATE_UNAVAILABLE);
    }

    public String getRegId() {
        return null;
    }
}
