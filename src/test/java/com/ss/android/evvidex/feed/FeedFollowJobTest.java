package com.ss.android.evvidex.feed;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private static int cards(FragmentActivity main) {
        View loaded = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
        return loaded == null ? 0 : FeedData.list(loaded).getAdapter().getItemCount();
    }
}
