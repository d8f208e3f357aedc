// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves. No Douyin
// client is reached: the stand-in plays the installed client. A sign-in is answered with an
// authorisation of its own making (a fresh code for the scopes asked for, carrying this install's
// open id before its dot: one install, one Douyin identity, kept in the app's preferences) and a share with
// success when it names media (failure otherwise); both arrive as an intent to the request's
// callerLocalEntry activity, which reads them with handleIntent. The app sends the code on to its
// own server.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.UUID;

public class DouYinOpenApiFactory {
    private static final String EXTRA_TYPE = "_aweme_open_type";
    private static final String EXTRA_ERROR_CODE = "_aweme_open_error_code";
    private static final String EXTRA_ERROR_MSG = "_aweme_open_error_msg";
    private static final String EXTRA_AUTH_CODE = "_aweme_open_auth_code";
    private static final String EXTRA_STATE = "_aweme_open_state";
    private static final String EXTRA_PERMISSIONS = "_aweme_open_permissions";

    private static DouYinOpenConfig sConfig;

    public static boolean init(DouYinOpenConfig config) {
        if (config == null || config.clientKey == null || config.clientKey.isEmpty()) {
            return false;
        }
        sConfig = config;
        return true;
    }

    public static DouYinOpenApi create(Activity activity) {
        return new Api(activity);
    }

    private static class Api implements DouYinOpenApi {
        private final Activity activity;

        Api(Activity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isAppInstalled() {
            return true;
        }

        @Override
        public boolean isAppSupportShare() {
            return true;
        }

        @Override
        public boolean isShareSupportFileProvider() {
            return true;
        }

        @Override
        public boolean authorize(Authorization.Request request) {
            String permissions = request.optionalScope1 == null ? request.scope : request.scope + "," + request.optionalScope1;
            return deliver(request, new Intent()
                    .putExtra(EXTRA_TYPE, 2)
                    .putExtra(EXTRA_ERROR_CODE, 0)
                    .putExtra(EXTRA_AUTH_CODE, openId() + "." + UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_STATE, request.state)
                    .putExtra(EXTRA_PERMISSIONS, permissions));
        }

        private String openId() {
            SharedPreferences prefs = activity.getSharedPreferences("douyin_standin", Context.MODE_PRIVATE);
            String id = prefs.getString("open_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("open_id", id).apply();
            }
            return id;
        }

        @Override
        public boolean share(Share.Request request) {
            boolean hasMedia = request.mMediaContent != null && request.mMediaContent.mMediaObject != null
                    && request.mMediaContent.mMediaObject.checkArgs();
            return deliver(request, new Intent()
                    .putExtra(EXTRA_TYPE, 4)
                    .putExtra(EXTRA_ERROR_CODE, hasMedia ? 0 : -1)
                    .putExtra(EXTRA_ERROR_MSG, hasMedia ? "" : "no media"));
        }

        @Override
        public boolean handleIntent(Intent intent, IApiEventHandler handler) {
            int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp;
            if (type == 2) {
                Authorization.Response auth = new Authorization.Response();
                auth.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                auth.grantedPermissions = intent.getStringExtra(EXTRA_PERMISSIONS);
                resp = auth;
            } else if (type == 4) {
                resp = new Share.Response();
            } else {
                handler.onErrorIntent(intent);
                return false;
            }
            resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
            resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
            handler.onResp(resp);
            return true;
        }

        private boolean deliver(BaseReq request, Intent intent) {
            if (request.callerLocalEntry == null) {
                return false;
            }
            intent.setClassName(activity.getPackageName(), request.callerLocalEntry);
            activity.startActivity(intent);
            return true;
        }
    }
}
