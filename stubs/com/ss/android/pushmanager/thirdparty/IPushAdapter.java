// Stand-in for the maker's push SDK (com.ss.android.pushmanager.thirdparty), which no registry serves: one vendor push
// channel of the older push manager.
package com.ss.android.pushmanager.thirdparty;

import android.content.Context;

public interface IPushAdapter {
    boolean isPushAvailable(Context context, int pushType);

    void registerPush(Context context, int pushType);

    void unregisterPush(Context context, int pushType);

    void setAlias(Context context, String alias, int pushType);

    void trackPush(Context context, int pushType, Object extra);
}
