// Stand-in for the maker's push SDK (com.ss.android.pushmanager.client), which no registry serves: the older push manager.
// Push messages come from the maker's servers, which are not rebuilt: it starts and reports tracked pushes as events
// through the app's IMessageDepend, but registers no channel and delivers no messages.
package com.ss.android.pushmanager.client;

import android.app.Application;
import android.content.Context;

import com.ss.android.common.AppContext;
import com.ss.android.message.AppProvider;
import com.ss.android.pushmanager.IMessageDepend;
import com.ss.android.pushmanager.MessageConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAppManager {
    private static final MessageAppManager sInstance = new MessageAppManager();

    public static MessageAppManager inst() {
        return sInstance;
    }

    public void initOnApplication(Context context, AppContext appContext) {
        if (context.getApplicationContext() instanceof Application) {
            AppProvider.initApp((Application) context.getApplicationContext());
        }
    }

    /** Reports the opened push as a "push_track" event (channel and extra) to the app's IMessageDepend. */
    public void trackPush(Context context, int pushType, String extra) {
        IMessageDepend depend = MessageConstants.getIMessageDepend();
        if (depend == null) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("push_type", pushType);
            params.put("extra", extra);
        } catch (JSONException ignored) {
        }
        depend.onEventV3("push_track", params);
    }
}
