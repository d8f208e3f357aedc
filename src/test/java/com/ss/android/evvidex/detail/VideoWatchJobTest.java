package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.detail.controller.VideoDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/** video_watch: a video opened from a list shows its title and author from the server, and the other videos to watch next. */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Publishes a video under those topics as the publish-video screen does once the file is uploaded; returns its post id. */
    public static long video(String vid, String title, String... topics) {
        Map<String, String> f = new HashMap<>();
        f.put("vid", vid);
        f.put("title", title);
        f.put("video_width", "1280");
        f.put("video_height", "720");
        f.put("duration", "12.5");
        for (int i = 0; i < topics.length; i++) f.put("tags[" + i + "]", topics[i]);
        com.google.gson.JsonObject[] out = new com.google.gson.JsonObject[1];
        HttpAgent.post(Urls.TC_VIDEO_UPLOAD, f, new JsonResponseHandler<com.google.gson.JsonObject>() {
            @Override
            public void success(com.google.gson.JsonObject o) {
                out[0] = o;
            }
        });
        JobSetup.await("video published", () -> out[0] != null);
        return out[0].getAsJsonObject("video").get("post_id").getAsLong();
    }

    @Test
    public void videoShowsItsTitleAuthorAndWhatToWatchNext() throws Exception {
        TestApp.startApp();
        JobSetup.logIn("13800000081");
        video("v0081a", "Waves at the cape");
        video("v0081b", "Gulls over the bay");
        JobSetup.logIn("13800000082");
        Intent intent = VideoDetailActivity.makeIntent(PageReferKt.newRefer("video", "", null, ""), "v0081a", "", null,
                0L, false, false, null, null);
        TestApp.server().latency(300); // the page's tabs are made before answers come, as over a network
        try {
            VideoDetailActivity shown = TestApp.open(VideoDetailActivity.class, intent);
            JobSetup.await("the video", () -> JobSetup.texts(shown).contains("Waves at the cape"));
            List<String> texts = JobSetup.texts(shown);
            assertTrue(texts.toString(), texts.contains("用户0081"));
            assertTrue("the other video to watch next: " + texts, texts.contains("Gulls over the bay"));
        } finally {
            TestApp.server().latency(0);
        }
    }
}
