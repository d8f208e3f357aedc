/*
 * Plays the same role as AwemeCheckHelperImpl for a different package. The signature string is
 * identical, but the auth request API level returned here is 999 rather than 1.
 */
package com.bytedance.sdk.open.aweme.impl;

import androidx.annotation.NonNull;

import com.bytedance.sdk.account.bdopen.api.BDOpenApi;

public class TiktokCheckHelperImpl extends BaseCheckHelperImpl {

    TiktokCheckHelperImpl(BDOpenApi api) {
        super(api);
    }

    @Override
    @NonNull
    public String getPackageName() {
        return "com.ss.android.ugc.trill";
    }

    @Override
    @NonNull
    public String getSignature() {
        return "aea615ab910015038f73c47e45d21466";
    }

    @Override
    protected int getAuthRequestApi() {
        return 999;
    }
}
