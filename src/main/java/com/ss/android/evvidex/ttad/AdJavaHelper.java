/*
 * Passes external A/B video ids to an ad slot builder.
 */
package com.ss.android.evvidex.ttad;

import com.bytedance.sdk.openadsdk.AdSlot;

public class AdJavaHelper {
    public static void setExternalABVid(AdSlot.Builder builder, int[] externalABVideoId) {
        builder.setExternalABVid(externalABVideoId);
    }
}
