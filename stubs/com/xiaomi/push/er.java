// Stand-in for an obfuscated class of the Xiaomi push SDK (com.xiaomi.push.er), served only by Xiaomi's
// repository: a_7 is the step the push client's job runs for its context. Push is a service this build does not
// reach, so there is nothing to do.
package com.xiaomi.push;

import android.content.Context;

public final class er {
    private er() {
    }

    public static void a_7(Context context) {
    }
}
