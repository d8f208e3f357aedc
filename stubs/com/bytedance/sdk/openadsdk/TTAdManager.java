// Stand-in for the maker's ad SDK ad manager (ad service, served by no registry).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
