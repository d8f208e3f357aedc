// Stand-in for the maker's push SDK (com.bytedance.push), which no registry serves: one vendor push channel.
package com.bytedance.push.third;

import android.content.Context;

public interface IPushAdapter {
    void registerPush(Context context, int pushType);

    boolean isPushAvailable(Context context, int pushType);

    void unregisterPush(Context context, int pushType);

    void setAlias(Context context, String alias, int pushType);

    boolean checkThirdPushConfig(String tag, Context context) throws Exception;

    boolean requestNotificationPermission(int pushType);

    void trackPush(Context context, int pushType, Object extra);
}
