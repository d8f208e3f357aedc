// Stand-in for the Umeng push SDK (com.umeng.message.PushAgent), which no registry serves in a usable build: push
// is a service this build does not reach. Settings and handlers are kept, registration and turning push on
// report failure ("push service unavailable"), turning it off succeeds; no push ever arrives.
package com.umeng.message;

import android.content.Context;

public final class PushAgent {
    private static final String UNAVAILABLE_CODE = "-1";
    private static final String UNAVAILABLE = "push service unavailable";
    private static PushAgent instance;

    private int displayNotificationNumber;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        if (callback != null) callback.onFailure(UNAVAILABLE_CODE, UNAVAILABLE);
    }

    public void enable(IUmengRegisterCallback callback) {
        if (callback != null) callback.onFailure(UNAVAILABLE_CODE, UNAVAILABLE);
    }

    public void enable(IUmengCallback callback) {
        if (callback != null) callback.onFailure(UNAVAILABLE_CODE, UNAVAILABLE);
    }

    public void disable(IUmengCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
