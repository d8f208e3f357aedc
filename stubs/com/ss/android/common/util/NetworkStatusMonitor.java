// Stand-in for the maker's base-library NetworkStatusMonitor (com.ss.android.common.util), which no registry
// serves: follows connectivity changes through the system broadcast.
package com.ss.android.common.util;

import com.bytedance.common.utility.NetworkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkStatusMonitor {
    private volatile NetworkUtils.NetworkType mNetworkType;

    public NetworkStatusMonitor(final Context context) {
        mNetworkType = NetworkUtils.getNetworkType(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                mNetworkType = NetworkUtils.getNetworkType(c);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
