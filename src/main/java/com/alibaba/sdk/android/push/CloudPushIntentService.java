/*
 * Receives callbacks from the Agoo push base service and turns each incoming push message into a
 * broadcast inside the app. Errors, registration and unregistration are only logged. onMessage
 * reads id, body and task_id for the log line, copies every extra onto a new intent and sends it
 * under a fixed action to this package only. Any Throwable raised along that path is caught and
 * logged.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.taobao.agoo.TaobaoBaseIntentService;

public class CloudPushIntentService extends TaobaoBaseIntentService {
    private static final String TAG = "MPS:CloudPushIntentService";
    private static final AmsLogger logger = AmsLogger.getLogger(TAG);

    /**
     * Action of the internal broadcast that onMessage sends; receivers in this app must filter on
     * this exact string.
     */
    private static final String AGOO_RECEIVE_ACTION = "com.alibaba.sdk.android.push.RECEIVE";

    /**
     * Agoo服务正常工作过程中的报错，会回调。
     */
    @Override
    public void onError(Context context, String error) {
        logger.i("onError:" + error);
    }

    /**
     * Agoo服务正常工作过程中收到的服务器下发消息，读取 id、body、task_id 后以广播转发给本应用。
     */
    @Override
    public void onMessage(Context context, Intent message) {
        String body = null;
        String id = null;
        String task_id = null;
        try {
            body = message.getStringExtra("body");
            id = message.getStringExtra("id");
            task_id = message.getStringExtra("task_id");

            logger.i("onMessage:" + "id:" + id + ", task_id:" + task_id + ", body:" + body);

            Intent agooIntent = new Intent();
            // All extras are copied, not just the three logged fields, so receivers see the same
            // keys the push service delivered.
            agooIntent.putExtras(message.getExtras());
            agooIntent.setAction(AGOO_RECEIVE_ACTION);
            // Setting the package restricts delivery to receivers in this app instead of any app
            // registered for the action.
            agooIntent.setPackage(context.getPackageName());
            context.sendBroadcast(agooIntent);
        } catch (Throwable e) {
            // 防止解析数据时出错导致崩溃
            logger.e("parse data error.", e);
        }
    }

    /**
     * Agoo SDK注册成功时回调，这里只打印日志。
     */
    @Override
    public void onRegistered(Context context, String registrationId) {
        logger.i("onRegistered:" + registrationId);
    }

    /**
     * Agoo SDK注销时回调，这里只打印日志。
     */
    @Override
    public void onUnregistered(Context context, String registrationId) {
        logger.i("onUnregistered:" + registrationId);
    }

}
