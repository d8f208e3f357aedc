// Stand-in for an obfuscated class of the Taobao ACCS channel (com.taobao.accs.utl.l), served only by Aliyun's
// own repository: its b, e and c clear what ACCS stored for the app. This build's push stand-ins store nothing,
// so there is nothing to clear.
package com.taobao.accs.utl;

import android.content.Context;

public final class l {
    private l() {
    }

    public static void b(Context context) {
    }

    public static void e(Context context) {
    }

    public static void c(Context context) {
    }
}
