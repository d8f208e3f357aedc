/*
 * A Umeng push message handler that builds notifications exactly as its superclass does.
 * getNotification is kept as the override point where a custom notification style could be built
 * from the context and message.
 */
package com.ss.android.evvidex.dynamic.model;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

public class UmengMsgHandler extends UmengMessageHandler {
	private static final String TAG = UmengMsgHandler.class.getName();
	
	/**
     * 获取通知消息样式，用户可覆盖此接口自定义通知样式
     * 
     * @param context
     * @param msg
     *            UMessage消息类，具体属性请查看UMessage类
     * @return notification
     */
    @Override
    public Notification getNotification(Context context, UMessage msg) {
    	return super.getNotification(context, msg);
    }
}
