package com.ss.android.evvidex.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.base.JSBridge.JavascriptObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * pay: a paid-course web page asks the app, through its JS bridge, to pay with WeChat. On a phone without the WeChat
 * app the app tells the user and starts no payment.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobTest {
    private static final String PAGE = "https://lf-cdn-tos.cdn.example/obj/course/pay.html";

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void aPaidCoursePageAsksForWeChatPayAndTheAppReportsNoClient() {
        WebViewActivity page = TestApp.open(WebViewActivity.class, WebViewActivity.makeIntent(PAGE, "课程", "test"));
        shadowOf(page.getPackageManager()).removePackage("com.tencent.mm");
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView engine = shadowOf(web);
        engine.getWebViewClient().onPageStarted(web, PAGE, null);
        JavascriptObject bridge = (JavascriptObject) engine.getJavascriptInterface("Evvidex");
        bridge.connect("{\"method\":\"wxpay\",\"response_id\":7,\"data\":{\"from\":\"payment-course\",\"course_id\":\"c1\","
                + "\"appid\":\"wxapp\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n1\",\"timestamp\":1700000000,\"sign\":\"s1\"}}");
        TestApp.idle();
        assertEquals(page.getString(R.string.tip_no_weixin), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
