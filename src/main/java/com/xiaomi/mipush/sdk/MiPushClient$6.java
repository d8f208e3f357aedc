/*
 * Holds a Context alongside an id and name, and on callback passes that Context to er.a_7.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.push.er;

final class MiPushClient$6 extends com.xiaomi.push.service.aq.a {
    /**
     * Stored because onCallback takes no arguments.
     */
    final Context context;

    MiPushClient$6(int id, String name, Context context) {
        super(id, name);
        this.context = context;
    }

    @Override
    public void onCallback() {
        er.a_7(this.context);
    }
}
