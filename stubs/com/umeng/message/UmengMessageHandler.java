// Stand-in for the Umeng push SDK (com.umeng.message), which no registry serves in a usable build: builds the
// notification of a received message. No push arrives in this build, so nothing calls it; the default makes none.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public Notification getNotification(Context context, UMessage msg) {
        return null;
    }
}
