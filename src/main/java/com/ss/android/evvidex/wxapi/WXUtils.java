/*
 * Opens WeChat payment and mini-program flows. Each first checks that the WeChat client is
 * installed and, if it is not, shows a toast and stops.
 */
package com.ss.android.evvidex.wxapi;

import com.ss.android.evvidex.R;

import platform.android.util.ToastUtils;
import platform.social.SocialHelper;
import platform.social.auth.AuthPlatform;

/**
 * 类描述：微信跳转
 */
public class WXUtils {

    /**
     * Returns false without calling WeChat when the client is missing. Otherwise it returns
     * openWXPay's result and shows a failure toast when that result is false.
     */
    public static boolean pay(WXPayRequestModel requestModel) {
        if (!SocialHelper.isClientInstall(AuthPlatform.Weixin)) {
            ToastUtils.show(R.string.tip_no_weixin);
            return false;
        }
        boolean payResult = SocialHelper.openWXPay(
                requestModel.appId,
                requestModel.partnerId,
                requestModel.prepayId,
                requestModel.packageValue,
                requestModel.nonceStr,
                String.valueOf(requestModel.timeStamp),
                requestModel.sign,
                requestModel.extData);

        if (!payResult) {
            ToastUtils.show("支付失败");
        }
        return payResult;
    }

    /**
     * 跳转到微信小程序
     */
    public static void openMiniProgram(String originId, String path, int type) {
        // originId, path and type are passed through unchanged, and no result is reported back to
        // the caller.
        if (!SocialHelper.isClientInstall(AuthPlatform.Weixin)) {
            ToastUtils.show(R.string.tip_no_weixin);
            return;
        }

        SocialHelper.openWXMiniProgram(originId, path, type);
    }

}
