package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.controller.JsCallJavaObj;
import com.ss.android.evvidex.detail.controller.TextBlogPicDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * view_text: a text post opens in the article page: author and reads from the server, the article body from its
 * page address; a tap on a picture in the article (the page's script calls the app) opens the large picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTextJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void textPostShowsTheArticleAndOpensItsPicture() throws Exception {
        TestApp.startApp();
        JobSetup.logIn("13800000071");
        Map<String, String> f = new HashMap<>();
        f.put("title", "Notes on fog");
        f.put("content", "Fog softens every line.");
        f.put("type", "text");
        String postId = JobSetup.publish(f);
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the article", () -> JobSetup.texts(shown).contains("用户0071"));
        List<String> texts = JobSetup.texts(shown);
        assertTrue(texts.toString(), texts.contains("1人阅读"));
        WebView article = shown.findViewById(R.id.topWebView);
        assertEquals(TestApp.server().url() + "/a/" + postId, shadowOf(article).getLastLoadedUrl());
        String html; // what the web view's engine gets at that address (the host has no engine to show it)
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(shadowOf(article).getLastLoadedUrl()).build()).execute()) {
            html = r.body().string();
        }
        assertTrue(html, html.contains("<article><h1>Notes on fog</h1><p>Fog softens every line.</p>"));

        String picture = TestApp.server().url() + "/1/l/2.jpg";
        JsCallJavaObj page = (JsCallJavaObj) shadowOf(article).getJavascriptInterface("JsCallJavaObj");
        page.showBigImg(picture, picture + "&%&%");
        Activity large = TestApp.follow(shown);
        assertTrue(large instanceof TextBlogPicDetailActivity);
        assertTrue(!large.isFinishing());
    }
}
