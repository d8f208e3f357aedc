// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves; the app's tree holds its TTOpenApiFactory/TTOpenApiImpl.
// A request to the Toutiao client; callerLocalEntry is the app activity that receives the answer.
package com.bytedance.sdk.account.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;
}
