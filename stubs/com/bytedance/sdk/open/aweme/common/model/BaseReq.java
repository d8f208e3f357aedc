// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// A request to the Douyin client; callerLocalEntry is the app activity that receives the answer.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;
}
