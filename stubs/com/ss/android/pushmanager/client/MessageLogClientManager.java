// Stand-in for the maker's push SDK (com.ss.android.pushmanager.client), which no registry serves: ends the push log
// session when the app exits. The stand-in keeps no push session, so there is nothing to end.
package com.ss.android.pushmanager.client;

import android.content.Context;

public class MessageLogClientManager {
    public static void end(Context context) {
    }
}
