// Stand-in for the maker's base-library WeakHandler (com.ss.android.common.util), which no registry serves:
// com.bytedance.common.utility.collection.WeakHandler under the older package name.
package com.ss.android.common.util;

import android.os.Looper;

public class WeakHandler extends com.bytedance.common.utility.collection.WeakHandler {
    public WeakHandler(IHandler handler) {
        super(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper, handler);
    }
}
