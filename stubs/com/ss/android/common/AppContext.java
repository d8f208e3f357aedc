// Stand-in for the maker's base-library AppContext (com.ss.android.common), which no registry serves: what the
// app tells its libraries about itself (names, versions, channel, ids).
package com.ss.android.common;

import android.content.Context;

public interface AppContext {
    Context getContext();

    String getStringAppName();

    String getAppName();

    String getVersion();

    String getFeedbackAppKey();

    String getChannel();

    String getTweakedChannel();

    int getVersionCode();

    String getDeviceId_2();

    int getUpdateVersionCode();

    int getManifestVersionCode();

    String getManifestVersion();

    int getAid();

    long getAbFlag();
}
