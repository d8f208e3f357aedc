package com.ss.android.evvidex.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web page inside the app: the app's web screen loads the page it is given (with where it came from) under the
 * title, and a link in the page to one of the app's own pages (evvidex://) opens that page natively.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void webPageLoadsAndItsAppLinkOpensThePost() throws Exception {
        TestApp.startApp();
        SignedIn.as("13800000431");
        String postId = UserSteps.textPost("城市夜景", "天桥上的车流", null);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        SignedIn.forgetStartedScreens();
        IntentUtils.startWebViewActivity(main, Urls.TC_EXPLORE_WEB_URL, "发现活动", "page_home");
        Activity web = TestApp.follow(main);
        assertEquals(WebViewActivity.class, web.getClass());
        assertTrue(Urls.TC_EXPLORE_WEB_URL.startsWith(TestApp.server().url()));

        WebView page = web.findViewById(R.id.webview);
        ShadowWebView shown = shadowOf(page);
        assertEquals(Urls.TC_EXPLORE_WEB_URL + "?enter_from=page_home", shown.getLastLoadedUrl());
        assertTrue(UserSteps.texts(web.getWindow().getDecorView()).toString(),
                UserSteps.texts(web.getWindow().getDecorView()).contains("发现活动"));

        assertTrue(shown.getWebViewClient().shouldOverrideUrlLoading(page, "evvidex://page?type=post&id=" + postId));
        Activity post = TestApp.follow(web);
        UserSteps.showsTextPost(post, postId, "用户0431");
    }
}
