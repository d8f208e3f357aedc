// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: where the SDK sends its
// analytics events.
package com.bytedance.push.interfaze;

import android.content.Context;

import org.json.JSONObject;

public interface IEventSender {
    void onEventV3(String eventName, JSONObject params);

    void onEvent(Context context, String category, String tag, String label, long value, long extValue, JSONObject extJson);
}
