/*
 * Supplies the values BaseCheckHelperImpl needs for one target package: the package name, its
 * expected signature string, and 1 as the API level required for auth requests.
 */
package com.bytedance.sdk.open.aweme.impl;

import androidx.annotation.NonNull;

import com.bytedance.sdk.account.bdopen.api.BDOpenApi;

public class AwemeCheckHelperImpl extends BaseCheckHelperImpl {

    AwemeCheckHelperImpl(BDOpenApi api) {
        super(api);
    }

    @Override
    @NonNull
    public String getPackageName() {
        return "com.ss.android.ugc.aweme";
    }

    @Override
    @NonNull
    public String getSignature() {
        return "aea615ab910015038f73c47e45d21466";
    }

    @Override
    protected int getAuthRequestApi() {
        return 1;
    }
}
