/*
 * Holds one process-wide BDOpenConfig and builds TTOpenApi instances from it. A successful init
 * must come before create, because create passes the stored config, still null otherwise, straight
 * to BDOpenAPiFactory and wraps the result in TTOpenApiImpl.
 */
package com.bytedance.sdk.account.open.tt.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.account.bdopen.api.BDOpenApi;
import com.bytedance.sdk.account.bdopen.impl.BDOpenAPiFactory;
import com.bytedance.sdk.account.bdopen.impl.BDOpenConfig;
import com.bytedance.sdk.account.open.tt.api.TTOpenApi;

public class TTOpenApiFactory {

    private static BDOpenConfig sConfig;

    /**
     * Rejects a null config or one with an empty clientKey and keeps any earlier stored config; a
     * later valid call replaces it.
     */
    public static boolean init(BDOpenConfig config) {
        if(config == null
                || TextUtils.isEmpty(config.clientKey)
                ) {
            return false;
        }
        sConfig = config;
        return true;
    }

    public static TTOpenApi create(Context context) {
        BDOpenApi bdOpenApi = BDOpenAPiFactory.create(context, sConfig);
        return new TTOpenApiImpl(context, bdOpenApi);
    }
}
