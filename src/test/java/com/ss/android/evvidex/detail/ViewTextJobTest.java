package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.controller.JsCallJavaObj;
import com.ss.android.evvidex.detail.controller.TextBlogPicDetailActivity;
import com.ss.android.evvidex.detail.model.LikePostEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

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

    /** Catches: collecting or liking another post while this article stays open shows that post's mark and count on this article too. */
    @Test
    public void collectingOrLikingAnotherPostLeavesTheArticleAsItWas() throws Exception {
        TestApp.startApp();
        JobSetup.logIn("13800000072");
        String[] ids = new String[2];
        for (int i = 0; i < 2; i++) {
            Map<String, String> f = new HashMap<>();
            f.put("title", "Harbour note " + i);
            f.put("content", "Boats at dawn.");
            f.put("type", "text");
            ids[i] = JobSetup.publish(f);
        }
        JobSetup.logIn("13800000073");
        ActivityController<BlogDetailActivity> article = Robolectric.buildActivity(BlogDetailActivity.class,
                BlogDetailActivity.markIntent(RuntimeEnvironment.getApplication(), PageReferKt.newRefer("mine", "", null, ""), ids[0], null)).setup();
        JobSetup.await("the article", () -> JobSetup.texts(article.get()).contains("用户0072"));
        ActivityController<BlogDetailActivity> other = Robolectric.buildActivity(BlogDetailActivity.class,
                BlogDetailActivity.markIntent(RuntimeEnvironment.getApplication(), PageReferKt.newRefer("mine", "", null, ""), ids[1], null)).setup();
        JobSetup.await("the other post", () -> JobSetup.texts(other.get()).contains("用户0072"));
        other.get().findViewById(R.id.common_comment_panel_ll_collect_container).performClick();
        TextView otherCount = other.get().findViewById(R.id.tv_comment_panel_collect_count);
        JobSetup.await("the collect", () -> "1".contentEquals(otherCount.getText()));
        LikesSeen likes = new LikesSeen();
        EventBus.getDefault().register(likes);
        other.get().findViewById(R.id.common_comment_panel_ll_fav_container).performClick();
        JobSetup.await("the like", () -> likes.seen > 0);
        EventBus.getDefault().unregister(likes);
        TextView count = article.get().findViewById(R.id.tv_comment_panel_collect_count);
        assertEquals(View.GONE, count.getVisibility());
        TextView likeCount = article.get().findViewById(R.id.tv_comment_panel_like_count);
        assertEquals(View.GONE, likeCount.getVisibility());
        other.pause().stop().destroy();
        article.pause().stop().destroy();
    }

    /** Counts the like answers that the app announces. */
    public static class LikesSeen {
        volatile int seen;

        public void onEventMainThread(LikePostEvent event) {
            seen++;
        }
    }
}
