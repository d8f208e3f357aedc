/*
 * Creates and tracks payment sessions. newSession parses the response, rejects any type other than
 * 1 or 2, and builds either a WeChat session, which needs an installed WeChat app, or an Alipay
 * session, which needs an Activity. The newest session is kept as the current one, and WeChat
 * sessions are also indexed by prepay id for getWxSession. endSession clears both records.
 */
package com.ss.android.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.article.common.utility.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public final class SSPayManager {

    private static SSPayManager sInstance;

    private SSPaySession mCurrentSession;
    //key:prePayId
    private Map<String, SSPaySession> mWxPaySessionMap = new HashMap<String, SSPaySession>();

    private Handler mHandler;

    public static SSPayManager inst() {
        if (sInstance == null) {
            sInstance = new SSPayManager();
        }
        return sInstance;
    }

    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public SSPaySession newSession(Activity mActivity, IWXAPI api, String result, SSPayCallback callback) throws WXNotInstalledException, UnsupportedPayException {
        // Cleared first so that a parse or type failure leaves no earlier session reported as
        // current.
        mCurrentSession = null;
        PayRequest request = PayRequest.parse(result);
        return newSession(mActivity, api, request, callback);
    }

    private SSPaySession newSession(Activity mActivity, IWXAPI api, PayRequest request, SSPayCallback callback) throws WXNotInstalledException, UnsupportedPayException {
        mCurrentSession = null;
        if (request == null) {
            return mCurrentSession;
        }

        // type 1: WeChat pay, type 2: Alipay
        if (request.type != 2 && request.type != 1) {
            // A response without trade_info leaves type at 0 and ends here.
            throw new UnsupportedPayException();
        }

        if (request.type == 1) {
            if (api != null && api.isWXAppInstalled()) {
                mCurrentSession = new WXPaySession(api, request, callback);
                mWxPaySessionMap.put(request.prepayId, mCurrentSession);
            } else {
                throw new WXNotInstalledException();
            }
        } else if(request.type == 2 && mActivity != null) {
            mCurrentSession = new AliPaySession(mActivity, request, callback);
        }
        return mCurrentSession;
    }

    public SSPaySession currentSession() {
        return mCurrentSession;
    }

    public SSPaySession getWxSession(String prePayId) {
        return mWxPaySessionMap.get(prePayId);
    }

    void endSession(final SSPaySession session) {
        // Only a session that is still current clears the current slot, so a newer session started
        // in the meantime stays current.
        if (session == mCurrentSession) {
            mCurrentSession = null;
            if (Logger.debug()) {
                Logger.d("PaySession", "end session");
            }
        }
        if (session instanceof WXPaySession) {
            WXPaySession wxPaySession = (WXPaySession)session;
            String prePayId = wxPaySession.getPrePayId();
            mWxPaySessionMap.remove(prePayId);
        }
    }
}
