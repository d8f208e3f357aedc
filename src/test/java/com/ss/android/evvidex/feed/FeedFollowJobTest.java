package com.ss.android.evvidex.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.video.videoController.VideoViewController;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.video.flow.VideoFlowActivity;
import com.ss.android.evvidex.wallpaper.Posts;

import java.nio.ByteBuffer;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** feed_follow: the home screen's follow feed shows the posts of the people the user follows, not of others. */
@RunWith(RobolectricTestRunner.class)
public class FeedFollowJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void followFeedShowsPostsOfFollowedUsers() throws Exception {
        String followed = FeedData.logIn("13800000401");
        FeedData.publish("Canal boats at first light");
        FeedData.logIn("13800000402");
        FeedData.publish("Someone not followed");
        FeedData.logIn("13800000403");
        FeedData.follow(followed);
        Activity main = TestApp.open(MainActivity.class.getName());
        FeedData.awaitText(main.findViewById(R.id.v_home_header), "关注");
        FeedData.tap(main.findViewById(R.id.v_home_header), "关注");
        View follow = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), FollowFragment.class);
        FeedData.awaitText(follow, "Canal boats at first light");
        assertFalse(FeedData.shows(follow, "Someone not followed"));
    }

    /** Catches: a video tapped in the follow feed while another plays there opening at the playing one's position. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the pager scrolls to the follow tab as it draws
    public void aVideoTappedWhileAnotherPlaysOpensAtItsOwnStart() throws Exception {
        String author = FeedData.logIn("13800000411");
        Posts.video("Harbour lights at dusk", mp4(30));
        Posts.video("Tide pools at noon", mp4(30));
        FeedData.logIn("13800000412");
        FeedData.follow(author);
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        FeedData.awaitText(main.findViewById(R.id.v_home_header), "关注");
        FeedData.tap(main.findViewById(R.id.v_home_header), "关注");
        View follow = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
        FeedData.awaitText(follow, "Tide pools at noon");
        VideoViewController player = FragmentManager.<FollowFragment>findFragment(follow).mVideoController;
        FeedData.await("the newest video playing on its own for a while", () -> player.getCurrentPosition() > 1500);
        FeedData.scrollTo(follow, "Harbour lights at dusk");
        Thread.sleep(450); // one tap in 400 ms
        FeedData.rowWith(follow, "Harbour lights at dusk").findViewById(R.id.video_faceview).performClick();
        Intent flow = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoFlowActivity.class.getName(), flow.getComponent().getClassName());
        assertEquals(0L, flow.getLongExtra("relay_play", -1));
    }

    /**
     * Following the author of a recommended card offers people like them (whom the people they follow follow);
     * following one there too, the follow tab, already loaded, shows both authors' posts.
     */
    @Test
    public void followingFromACardOffersPeopleLikeThemAndFillsTheFollowTab() throws Exception {
        String painter = FeedData.logIn("13800000405");
        FeedData.publish("Watercolour of the old mill");
        String friend = FeedData.logIn("13800000409");
        FeedData.follow(painter);
        FeedData.logIn("13800000404");
        FeedData.publish("Kites over the dunes");
        FeedData.follow(friend); // the author's friend follows the painter: the painter is offered as someone like them
        FeedData.logIn("13800000406");
        FragmentActivity main = (FragmentActivity) TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(main.getSupportFragmentManager(), RecommendFragment.class);
        FeedData.scrollTo(feed, "Kites over the dunes");
        FeedData.rowWith(feed, "Kites over the dunes").findViewById(R.id.header_follow).performClick();
        FeedData.await("the offer", () -> JobSetup.dialogs(main).stream().anyMatch(d -> d.findViewById(R.id.user_recommend_content_view) != null));
        awaitFollowFeed(main, follow -> FeedData.shows(follow, "Kites over the dunes"));
        View dialog = JobSetup.dialogs(main).stream().filter(d -> d.findViewById(R.id.user_recommend_content_view) != null).findFirst().get();
        RecyclerView people = dialog.findViewById(R.id.recycler_view);
        FeedData.await("people like the author", () -> people.getAdapter().getItemCount() > 1);
        for (int i = 0; i < people.getAdapter().getItemCount() && !FeedData.shows(people, "用户0405"); i++) {
            people.scrollToPosition(i); // as the user swipes along the row
            TestApp.idle();
        }
        int cards = cards(main);
        FeedData.tap(FeedData.rowWith(dialog, "用户0405"), "关注");
        awaitFollowFeed(main, follow -> cards(main) > cards);

        FeedData.tap(main.findViewById(R.id.v_home_header), "关注");
        View follow = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
        FeedData.awaitText(follow, "Kites over the dunes");
        FeedData.scrollTo(follow, "Watercolour of the old mill");
    }

    /**
     * Waits for the follow feed's refresh after a follow, then as long as the user reads the offer: the feed takes
     * one refresh in 2 s, one at a time, and the tab, when opened, shows its saved copy (written after each refresh).
     */
    private static void awaitFollowFeed(FragmentActivity main, Predicate<View> refreshed) throws Exception {
        FeedData.await("the follow feed's refresh after the follow", () -> {
            View loaded = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
            return loaded == null || refreshed.test(loaded);
        });
        Thread.sleep(2100);
    }

    /** An MP4 file whose movie header gives that length. */
    private static byte[] mp4(int seconds) {
        return ByteBuffer.allocate(116).putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes())
                .putInt(28, 1000).putInt(32, seconds * 1000).array();
    }

    private static int cards(FragmentActivity main) {
        View loaded = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
        return loaded == null ? 0 : FeedData.list(loaded).getAdapter().getItemCount();
    }
}
