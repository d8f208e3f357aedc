// Stand-in for the Weibo SDK (com.sina.weibo.sdk, 3.x share API), which no registry serves. No
// Weibo client is reached: the handle plays the installed client, and sendRequest answers the
// sharing activity (when it takes answers) on the main thread with ERR_OK for the request's
// transaction, through handleWeiboResponse as the client's answer would arrive.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api();
    }

    private static class Api implements IWeiboShareAPI {
        private boolean registered;

        @Override
        public boolean registerApp() {
            registered = true;
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendRequest(final Activity activity, BaseRequest request) {
            if (!registered || request == null) {
                return false;
            }
            final Intent answer = new Intent()
                    .putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, request.transaction);
            if (activity instanceof IWeiboHandler.Response) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_FAIL);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}
