/*
 * Describes one target app for authorization and sharing: its package and remote entry activity,
 * checks on installation and support, and a way to send it a request.
 */
package com.bytedance.sdk.open.aweme;

import androidx.annotation.NonNull;

import com.bytedance.sdk.account.common.model.BaseReq;

public interface IAPPCheckHelper {
    @NonNull
    String getPackageName();

    @NonNull
    String getRemoteAuthEntryActivity();
    
    boolean isAppInstalled();

    boolean isAppSupportAuthorization();

    boolean sendRemoteRequest(String localEntryActivity, BaseReq request);

    boolean isAppSupportShare();
}
