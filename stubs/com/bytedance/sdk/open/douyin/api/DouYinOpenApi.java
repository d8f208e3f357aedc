// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves.
// The app-side handle on the Douyin client; DouYinOpenApiFactory makes it.
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean isAppInstalled();

    boolean isAppSupportShare();

    boolean isShareSupportFileProvider();

    boolean authorize(Authorization.Request request);

    boolean share(Share.Request request);

    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
