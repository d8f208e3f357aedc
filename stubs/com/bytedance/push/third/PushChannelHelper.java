// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: maps channel adapters to
// their channel ids from the SDK's channel list. The stand-in has no channel list (no vendor push is set up), so no
// adapter has an id: -1.
package com.bytedance.push.third;

import android.content.Context;

public class PushChannelHelper {
    private static final PushChannelHelper sInstance = new PushChannelHelper();

    public static PushChannelHelper inst(Context context) {
        return sInstance;
    }

    public int getChannelId(String adapterClassName) {
        return -1;
    }
}
