package com.ss.android.evvidex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.ss.android.evvidex.wxapi.WXEntryActivity;
import com.ss.android.evvidex.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * The WeChat app on the host's phone (part of the start's host, as TestApp): installed with the certificate that the
 * WeChat SDK checks and the pay entry it asks the package for; it answers the request the app sent it last as the
 * WeChat app does, with an intent to the app's wxapi.WXEntryActivity (a payment's to its wxapi.WXPayEntryActivity). A
 * sign-in is granted with a code that carries this install's WeChat openid (one install, one WeChat identity) and the
 * scope asked for, which the app exchanges at WeChat's API (the app's server stand-in); a share is sent; a payment is
 * billing and so ends unpaid, but for a test's own answerPaid.
 */
public final class WeChatHost {
    private WeChatHost() {
    }

    /** Puts the WeChat package on the phone's package manager. */
    static void install(Application app) throws ReflectiveOperationException {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        wechat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    /** WeChat answers the request that this screen's tap sent it; returns the app's entry screen that got the answer. */
    public static <T extends Activity> T answer(Activity from) {
        return answer(from, false);
    }

    /** As answer, but the user pays in WeChat: only a test's own call answers a payment paid. */
    public static <T extends Activity> T answerPaid(Activity from) {
        return answer(from, true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T answer(Activity from, boolean paid) {
        TestApp.await("a request sent to WeChat", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals(MMessageActV2.MM_ENTRY_PACKAGE_NAME, request.getComponent().getPackageName());
        Bundle asked = request.getExtras();
        BaseResp resp;
        if (asked.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(asked);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = openId(from) + "." + req.scope + "." + UUID.randomUUID().toString().replace("-", "");
            auth.state = req.state;
            resp = auth;
        } else if (asked.getInt("_wxapi_command_type") == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Resp sent = new SendMessageToWX.Resp(); // the user sent it to the chosen chat
            sent.errCode = BaseResp.ErrCode.ERR_OK;
            sent.transaction = new SendMessageToWX.Req(asked).transaction;
            resp = sent;
        } else {
            assertEquals(ConstantsAPI.COMMAND_PAY_BY_WX, asked.getInt("_wxapi_command_type"));
            PayReq req = new PayReq();
            req.fromBundle(asked);
            PayResp pay = new PayResp();
            pay.errCode = paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM; // billing answers unpaid
            pay.errStr = paid ? null : "unpaid";
            pay.prepayId = req.prepayId;
            pay.extData = req.extData;
            resp = pay;
        }
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = request.getStringExtra(ConstantsAPI.CONTENT);
        Class<? extends Activity> entry = resp instanceof PayResp ? WXPayEntryActivity.class : WXEntryActivity.class;
        Intent intent = new Intent().setClassName(from.getPackageName(), entry.getName())
                .putExtras(answer)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT)
                .putExtra(ConstantsAPI.APP_PACKAGE, MMessageActV2.MM_ENTRY_PACKAGE_NAME)
                .putExtra(ConstantsAPI.CONTENT, content)
                .putExtra(ConstantsAPI.CHECK_SUM, com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, MMessageActV2.MM_ENTRY_PACKAGE_NAME));
        return (T) TestApp.open(entry, intent);
    }

    private static String openId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("wechat_host", Context.MODE_PRIVATE);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = "o" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", id).apply();
        }
        return id;
    }
}
