/*
 * Declares the operations a push and message layer offers the app: setting up message data,
 * binding to the notification service, registering the app and push channels, forwarding network,
 * location, schedule and enable settings, setting an alias, and turning a push Intent into a
 * String.
 */
package com.ss.android.common.app;

import android.content.Context;
import android.content.Intent;

import com.ss.android.common.AppContext;

import java.util.Map;

public interface IMessageAppAdapter {
    void tryInitMessageData(Context context);

    void bindToNotifyService();

    void createMessageData(AppContext appContext);

    void notifyAllowNetwork(Context context, boolean allowNetwork);

    void notifyLoc(Context context, String loc);

    void notifyScheduleOnPause(Context context);

    void notifyScheduleOnStart(Context context, int type);

    void notifyShutPushOnStopService(Context context, int type);

    void notifyUninstallQuestionUrl(Context context, String url);

    void onAllowEnableChange(Context context, int type, Map<String, Integer> allowSettings);

    void onNotifyEnableChange(Context context, int type, boolean enable);

    void registerApp(Context context, IPushAppInfo pushAppInfo);

    /**
     * Implementations take an incoming Intent and return a String built from it; this interface
     * sets no rule for what that String holds.
     */
    String handleMySelfPushIntent(Intent intent);

    void registerPush(Context context, int type);

    void setAlias(Context context, String alias, int type);

    void unregisterPush(Context context, int type);
}
