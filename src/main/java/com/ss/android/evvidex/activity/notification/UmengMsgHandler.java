/*
 * Umeng push message handler that builds each notification exactly as UmengMessageHandler does,
 * since getNotification only delegates; TAG holds the class's fully qualified name.
 */
package com.ss.android.evvidex.activity.notification;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmengMsgHandler extends UmengMessageHandler {

    private static final String TAG = UmengMsgHandler.class.getName();

    @Override
    public Notification getNotification(Context pContext, UMessage pUMessage) {
        return super.getNotification(pContext, pUMessage);
	}
	
}
