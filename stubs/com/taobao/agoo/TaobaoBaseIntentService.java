// Stand-in for the Taobao Agoo push channel (com.taobao.agoo), served only by Aliyun's own repository: the
// service Agoo would deliver push messages and registration events to. No push arrives in this build, so it is
// never handed any; a start stops it again at once.
package com.taobao.agoo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class TaobaoBaseIntentService extends Service {
    protected abstract void onError(Context context, String error);

    protected abstract void onMessage(Context context, Intent message);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
