package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.common.util.ScreenOrientationUtils;
import com.ss.android.evvidex.detail.controller.VideoDetailActivity;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;
import com.ss.android.evvidex.video.controller.VideoPlayController;
import com.ss.android.evvidex.video.flow.VideoFlowActivity;
import com.ss.android.evvidex.video.home.VideoHomeFragment;
import com.ss.android.evvidex.wallpaper.Posts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * video_watch: the home video tab shows the videos of the category a user picks; a video tapped in the recommend feed
 * opens its flow (it first, then the others to watch next), where a video tapped plays its uploaded file for the file's
 * length, and one tapped there its page with title, author and the
 * other videos, also when the server answers before the page's tabs are made; its author's name opens the author's page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWatchJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Publishes a video under those topics as the publish-video screen does once the file is uploaded; returns its post id. */
    public static long video(String vid, String title, String... topics) {
        return video(vid, title, null, topics);
    }

    /** The same, in one of the operators' video categories (or none). */
    static long video(String vid, String title, String category, String[] topics) {
        Map<String, String> f = new HashMap<>();
        f.put("vid", vid);
        f.put("title", title);
        f.put("video_width", "1280");
        f.put("video_height", "720");
        f.put("duration", "12.5");
        if (category != null) f.put("category[0]", category);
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
    public void videoFromTheFeedOpensItsFlowAndItsPage() throws Exception {
        TestApp.startApp();
        TestApp.server().addVideoCategory("海景"); // the operators' category
        JobSetup.logIn("13800000081");
        video(Posts.upload(mp4(20)), "Waves at the cape", "海景", new String[0]); // the files the server keeps
        video(Posts.upload(mp4(12)), "Gulls over the bay");
        JobSetup.logIn("13800000082");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View header = main.findViewById(R.id.v_home_header);
        FeedData.awaitText(header, "视频");
        FeedData.tap(header, "视频");
        View videos = FeedData.fragmentView(main.getSupportFragmentManager(), VideoHomeFragment.class);
        FeedData.awaitText(videos, "海景");
        // the user picks the category once the videos have loaded (the list runs one load at a time and drops another)
        FeedData.await("the videos' first load", () -> !videoHome(main.getSupportFragmentManager()).getMFeedListAdapter().isLoading());
        FeedData.tap(videos, "海景");
        FeedData.await("only the category's videos", () -> FeedData.shows(videos, "Waves at the cape") && !FeedData.shows(videos, "Gulls over the bay"));

        FeedData.tap(header, "推荐");
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "Gulls over the bay");
        FeedData.tap(feed, "Gulls over the bay");
        Activity flow = TestApp.follow(main);
        assertTrue(String.valueOf(flow), flow instanceof VideoFlowActivity);
        FeedData.awaitText(flow.getWindow().getDecorView(), "Waves at the cape"); // the next to watch
        // back up at the tapped video, the user taps it to play: the player has its file's length, and its position runs
        // (the list may still scroll on to the next video as it settles: the tapped one is looked up at the top again)
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                FeedData.rowWith(flow.getWindow().getDecorView(), "Waves at the cape").getParent();
        View[] top = new View[1];
        FeedData.await("the tapped video at the top", () -> {
            list.scrollToPosition(0);
            TestApp.idle();
            top[0] = list.getLayoutManager().findViewByPosition(0);
            return top[0] != null && FeedData.shows(top[0], "Gulls over the bay");
        });
        View face = top[0].findViewById(R.id.video_faceview);
        assertTrue(face.getWidth() + "x" + face.getHeight(), face.isShown() && face.getWidth() > 0 && face.getHeight() > 0);
        Thread.sleep(450); // one tap in 400 ms
        face.performClick();
        TextView length = flow.findViewById(R.id.video_duration_time);
        FeedData.await("the video's length", () -> "00:12".contentEquals(length.getText()));
        SeekBar position = flow.findViewById(R.id.video_seek_bar);
        int at = position.getProgress();
        FeedData.await("the video's position running", () -> position.getProgress() > at);
        FeedData.tap(flow.getWindow().getDecorView(), "Waves at the cape");
        Activity page = TestApp.follow(flow);
        assertTrue(String.valueOf(page), page instanceof VideoDetailActivity);
        JobSetup.await("the video", () -> JobSetup.texts(page).contains("Waves at the cape"));
        JobSetup.await("the other video to watch next", () -> JobSetup.texts(page).contains("Gulls over the bay"));
        assertTrue(JobSetup.texts(page).toString(), JobSetup.texts(page).contains("用户0081"));
        View author = page.findViewById(R.id.brief_introduction_header_user_name); // the author heads the introduction
        assertTrue(author.getWidth() + "x" + author.getHeight(), author.isShown() && author.getWidth() > 0 && author.getHeight() > 0);
        author.performClick();
        Intent authorsPage = shadowOf(page).getNextStartedActivity();
        assertEquals(UserPagerActivity.class.getName(), authorsPage.getComponent().getClassName());
    }

    @Test
    public void theFullScreenPlayerTakesTheVideosLength() {
        com.ss.android.evvidex.video.view.FullScreenVideoCoverView cover =
                new com.ss.android.evvidex.video.view.FullScreenVideoCoverView(org.robolectric.RuntimeEnvironment.getApplication());
        cover.onProgressUpdate(0, 12000); // the player's first progress
        assertEquals(12000, ((SeekBar) cover.findViewById(R.id.sb_seek_bar)).getMax());
    }

    @Test
    public void fullScreenTurnsThePageInFrontWhenItIsTheFirstToAsk() throws Exception {
        TestApp.startApp();
        Activity page = TestApp.open(MainActivity.class.getName());
        ReflectionHelpers.setStaticField(ScreenOrientationUtils.class, "sInstance", null); // nothing has turned a screen yet
        try {
            VideoPlayController player = new VideoPlayController(page, "video");
            player.changeFullScreen();
            assertTrue("requested " + page.getRequestedOrientation(), player.isFullScreen());
        } finally {
            ReflectionHelpers.setStaticField(ScreenOrientationUtils.class, "sInstance", null);
        }
    }

    /** An MP4 file whose movie header gives that length. */
    private static byte[] mp4(int seconds) {
        return ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(28, 1000).putInt(32, seconds * 1000).array();
    }

    private static VideoHomeFragment videoHome(androidx.fragment.app.FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof VideoHomeFragment) return (VideoHomeFragment) f;
            VideoHomeFragment in = f.isAdded() ? videoHome(f.getChildFragmentManager()) : null;
            if (in != null) return in;
        }
        return null;
    }
}
