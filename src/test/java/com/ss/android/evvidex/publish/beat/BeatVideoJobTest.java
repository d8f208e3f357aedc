package com.ss.android.evvidex.publish.beat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity;
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;

/**
 * beat_video: a beat video (made to a music of the library) in the recommend feed opens the beat-video flow, which shows
 * it with its music and takes a like; a tap on the music opens that music's page (who used it, the beat videos made to
 * it), and picking one there opens it in the flow, liked. (Making one from a template stays out of the build: its
 * movie-maker engine stands nowhere.)
 */
@RunWith(RobolectricTestRunner.class)
public class BeatVideoJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void beatVideoFromTheFeedOpensTheFlowAndItsMusicPage() throws Exception {
        long music = TestApp.server().addMusic("Summer Drums", "DJ Kai");
        FeedData.logIn("13800000401");
        Map<String, String> f = new HashMap<>(); // as VideoHttpAgent.postVideo sends a beat video once it is uploaded
        f.put("vid", "v0401beat");
        f.put("title", "Beach day in beats");
        f.put("music_id", String.valueOf(music));
        f.put("tmpl_id", "7");
        f.put("video_width", "720");
        f.put("video_height", "1280");
        f.put("duration", "15");
        AtomicReference<Object> out = new AtomicReference<>();
        HttpAgent.post(Urls.TC_VIDEO_UPLOAD, f, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object o) {
                out.set(o);
            }
        });
        FeedData.await("beat video published", () -> out.get() != null);
        FeedData.logIn("13800000402");

        Activity main = TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "Beach day in beats");
        FeedData.tap(feed, "Beach day in beats");
        Activity flow = TestApp.follow(main);
        assertEquals(BeatVideoFlowActivity.class, flow.getClass());
        View screen = flow.getWindow().getDecorView();
        FeedData.awaitText(screen, "Beach day in beats");
        FeedData.awaitText(screen, "Summer Drums");
        Steps.tap(flow, R.id.iv_like_btn);

        Steps.tap(flow, R.id.beat_video_item_tv_music_name);
        Activity page = TestApp.follow(flow);
        assertEquals(MusicSameAlbumListActivity.class, page.getClass());
        FeedData.awaitText(page.getWindow().getDecorView(), "DJ Kai");
        FeedData.awaitText(page.getWindow().getDecorView(), "1人使用");
        RecyclerView made = page.findViewById(R.id.musicAlbumRecyclerView); // the beat videos made to this music
        FeedData.await("videos of the music", () -> made.getChildCount() > 0);
        made.getChildAt(0).performClick();
        TestApp.idle();
        Activity again = TestApp.follow(page);
        assertEquals(BeatVideoFlowActivity.class, again.getClass());
        FeedData.awaitText(again.getWindow().getDecorView(), "Beach day in beats");
        assertEquals("the like the server counted", "1", ((TextView) again.findViewById(R.id.tv_like_count)).getText().toString());
    }

    /** In the beat-video flow, the comment button opens the video's comments; a comment written there shows in them. */
    @Test
    public void aCommentWrittenInTheBeatVideosCommentsShowsThere() throws Exception {
        long music = TestApp.server().addMusic("Night Bells", "Lumen");
        FeedData.logIn("13800000407");
        Map<String, String> f = new HashMap<>();
        f.put("vid", "v0407beat");
        f.put("title", "City lights in beats");
        f.put("music_id", String.valueOf(music));
        f.put("tmpl_id", "3");
        f.put("video_width", "720");
        f.put("video_height", "1280");
        f.put("duration", "15");
        AtomicReference<Object> out = new AtomicReference<>();
        HttpAgent.post(Urls.TC_VIDEO_UPLOAD, f, new JsonResponseHandler<Object>() {
            @Override
            public void success(Object o) {
                out.set(o);
            }
        });
        FeedData.await("beat video published", () -> out.get() != null);
        FeedData.logIn("13800000408");

        Activity main = TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "City lights in beats");
        FeedData.tap(feed, "City lights in beats");
        FragmentActivity flow = (FragmentActivity) TestApp.follow(main);
        FeedData.awaitText(flow.getWindow().getDecorView(), "City lights in beats");
        Steps.tap(flow, R.id.iv_comment_btn);
        View comments = JobSetup.dialogs(flow).stream().filter(d -> d.findViewById(R.id.comment_list_dialog_fl_face_group) != null)
                .findFirst().orElseThrow(() -> new AssertionError("the comments open"));
        comments.findViewById(R.id.comment_list_dialog_fl_face_group).performClick();
        TestApp.idle();
        View box = JobSetup.dialogs(flow).stream().filter(d -> d.findViewById(R.id.comment_edittext) != null)
                .findFirst().orElseThrow(() -> new AssertionError("the comment box opens"));
        ((EditText) box.findViewById(R.id.comment_edittext)).setText("The bells land on every cut");
        box.findViewById(R.id.btn_submit).performClick();
        FeedData.awaitText(comments, "The bells land on every cut");
    }
}
