// Stand-in for the maker's push-message service base (com.ss.android.newmedia.message), which no registry serves.
// Push is not rebuilt: a message reaches the app only as an intent started in this package (as AliyunPushAdapter
// sends it: extras message_type, message_obj, message_from, message_extra), which this base hands to onHandMessage.
package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class MessageReceiverService extends Service {

    /** Handles one push message: its type, payload, the channel it came from and extra data. */
    public abstract void onHandMessage(Context context, int type, String obj, int from, String extra);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onHandMessage(this, intent.getIntExtra("message_type", -1), intent.getStringExtra("message_obj"),
                    intent.getIntExtra("message_from", -1), intent.getStringExtra("message_extra"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
