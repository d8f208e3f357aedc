// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves.
// No Toutiao client is reached: the stand-in plays the installed client. A sign-in request is
// answered with an authorisation of its own making (a fresh code, the request's state), delivered
// as an intent to the app's entry activity, which reads it with handleIntent and sends the code on
// to the app's own server.
package com.bytedance.sdk.account.bdopen.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.sdk.account.bdopen.api.BDOpenApi;
import com.bytedance.sdk.account.common.api.BDApiEventHandler;
import com.bytedance.sdk.account.common.model.BaseReq;
import com.bytedance.sdk.account.common.model.BaseResp;
import com.bytedance.sdk.account.common.model.SendAuth;

import java.util.UUID;

public class BDOpenAPiFactory {
    private static final String EXTRA_ERROR_CODE = "_bdopen_error_code";
    private static final String EXTRA_ERROR_MSG = "_bdopen_error_msg";
    private static final String EXTRA_AUTH_CODE = "_bdopen_auth_code";
    private static final String EXTRA_STATE = "_bdopen_state";

    public static BDOpenApi create(Context context, BDOpenConfig config) {
        return new Api(context);
    }

    private static class Api implements BDOpenApi {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean handleIntent(Intent intent, BDApiEventHandler eventHandler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
                eventHandler.onErrorIntent(intent);
                return false;
            }
            SendAuth.Response response = new SendAuth.Response();
            response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
            response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
            response.authCode = intent.getStringExtra(EXTRA_AUTH_CODE);
            response.state = intent.getStringExtra(EXTRA_STATE);
            eventHandler.onResp(response);
            return true;
        }

        @Override
        public boolean isAppInstalled(String packageName) {
            return true;
        }

        @Override
        public boolean isAppSupportAPI(String packageName, String remoteActivity, int requireApi) {
            return true;
        }

        @Override
        public boolean openApp(String packageName) {
            return false;
        }

        @Override
        public boolean sendRemoteRequest(String localEntry, String packageName, String remoteActivity, BaseReq request) {
            return request instanceof SendAuth.Request && authorise(localEntry, (SendAuth.Request) request);
        }

        @Override
        public boolean sendInnerResponse(String localEntry, SendAuth.Request request, BaseResp response) {
            Intent intent = new Intent()
                    .putExtra(EXTRA_ERROR_CODE, response.errorCode)
                    .putExtra(EXTRA_ERROR_MSG, response.errorMsg);
            if (response instanceof SendAuth.Response) {
                intent.putExtra(EXTRA_AUTH_CODE, ((SendAuth.Response) response).authCode)
                        .putExtra(EXTRA_STATE, ((SendAuth.Response) response).state);
            }
            return deliver(localEntry, intent);
        }

        @Override
        public int getPlatformSDKVersion(String packageName, String remoteActivity) {
            return 1;
        }

        @Override
        public boolean validateSign(String packageName, String signature) {
            return true;
        }

        @Override
        public boolean sendInnerWebAuthRequest(Class<?> webAuthActivity, SendAuth.Request request) {
            return authorise(request.callerLocalEntry, request);
        }

        private boolean authorise(String localEntry, SendAuth.Request request) {
            Intent intent = new Intent()
                    .putExtra(EXTRA_ERROR_CODE, 0)
                    .putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""))
                    .putExtra(EXTRA_STATE, request.state);
            return deliver(request.callerLocalEntry != null ? request.callerLocalEntry : localEntry, intent);
        }

        /**
         * entry is a class name, or one relative to the app's package ("bdopen.BdEntryActivity").
         */
        private boolean deliver(String entry, Intent intent) {
            if (entry == null) {
                return false;
            }
            String className = entry;
            try {
                Class.forName(entry);
            } catch (ClassNotFoundException e) {
                className = context.getPackageName() + "." + entry;
            }
            intent.setClassName(context.getPackageName(), className);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
    }
}
