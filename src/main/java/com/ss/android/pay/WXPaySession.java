/*
 * Sends a WeChat pay request built from a PayRequest and maps WeChat's result code onto the
 * callback codes. It also carries per-session flags about returning to a third-party app, which it
 * only stores.
 */
package com.ss.android.pay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXPaySession extends BasePaySession {
    
    private IWXAPI api;
    
    private boolean mIsNeedBackToThirdApp = false;
    private String mThirdAppTaskIntent = null;

    WXPaySession(IWXAPI api, PayRequest request, SSPayCallback callback) {
        super(request, callback);
        this.api = api;
    }

    public void setNeedBackToThirdApp(boolean isNeedBackToThirdApp) {
        mIsNeedBackToThirdApp = isNeedBackToThirdApp;
    }

    public boolean getNeedBackToThirdApp() {
        return mIsNeedBackToThirdApp;
    }

    public String getThirdAppTaskIntent() {
        return mThirdAppTaskIntent;
    }

    public void setThirdAppTaskIntent(String thirdAppTaskIntent) {
        mThirdAppTaskIntent = thirdAppTaskIntent;
    }

    public IWXAPI getApi() {
        return api;
    }

    public String getPrePayId() {
        return mRequest != null ? mRequest.prepayId : null;
    }

    @Override
    protected void sendRequest() throws PayException {
        PayReq payReq = new PayReq();
        payReq.appId = mRequest.appId;
        payReq.partnerId = mRequest.partnerId;
        payReq.prepayId = mRequest.prepayId;
        payReq.nonceStr = mRequest.nonceStr;
        payReq.timeStamp = mRequest.timestamp;
        // The package value is a fixed string; PayRequest.pkg is not used here.
        payReq.packageValue = "Sign=WXPay";
        payReq.sign = mRequest.sign;
        // A false return from sendReq becomes a PayException carrying the error_pay string.
        if (!api.sendReq(payReq)) {
            throw new PayException(R.string.error_pay);
        }
    }

    @Override
    protected void onPayResult(String result, SSPayCallback callback) {
        // 0: success, -1: cancelled, -2: failed
        if ("0".equals(result)) {
            callback.onPayResult(0, result);
        } else if ("-2".equals(result)) {
            callback.onPayResult(-1, result);
        } else {
            callback.onPayResult(-2, result);
        }
    }
}
