// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: hears a click on a push
// notification. The stand-in shows none.
package com.bytedance.push.interfaze;

import android.content.Context;

import com.bytedance.push.PushBody;

import org.json.JSONObject;

public interface OnPushClickListener {
    JSONObject onClickPush(Context context, int pushType, PushBody pushBody);
}
