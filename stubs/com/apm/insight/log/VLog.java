// Stand-in for the maker's crash SDK log (com.apm.insight.log.VLog), which no registry serves: a size-capped log file
// sent with crash reports. Nothing writes to it in this app and nothing is sent, so init keeps nothing.
package com.apm.insight.log;

import android.content.Context;

public class VLog {
    public static void init(Context context, int maxSizeMb) {
    }
}
