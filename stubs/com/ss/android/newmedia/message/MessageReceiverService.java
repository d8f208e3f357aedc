// Stand-in for the maker's push-message service base (com.ss.android.newmedia.message), which no registry serves.
// Push is not rebuilt: no message arrives, so onHandMessage is only called if some code delivers one itself.
package com.ss.android.newmedia.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class MessageReceiverService extends Service {

    /** Handles one push message: its type, payload, the channel it came from and extra data. */
    public abstract void onHandMessage(Context context, int type, String obj, int from, String extra);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
