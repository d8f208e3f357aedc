// Stand-in for the maker's base-library WeakHandler (com.bytedance.article.common.utility.collection), which no
// registry serves: com.bytedance.common.utility.collection.WeakHandler under the older package name.
package com.bytedance.article.common.utility.collection;

import android.os.Looper;

public class WeakHandler extends com.bytedance.common.utility.collection.WeakHandler {
    public WeakHandler(IHandler handler) {
        super(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper, handler);
    }
}
