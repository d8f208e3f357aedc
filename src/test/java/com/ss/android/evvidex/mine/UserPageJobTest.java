package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.FollowFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.controller.FrequentVisitActivity;
import com.ss.android.evvidex.mine.view.UserHistoryPostViewHolder;
import com.ss.android.evvidex.wallpaper.Posts;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * user_page: a signed-in user opens another user's page and sees who it is; a tap on follow follows them. Its 大赛 tab
 * lists the contests the user entered; the owner sets the page's cover from one of their works. An author visited
 * often is offered on the follow feed.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Leaves nobody signed in for the tests that run after these in the same process. */
    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    @Test
    public void showsAnotherUsersPageAndFollowsThem() {
        String authorId = SignedIn.as("13800002201");
        String authorName = AccountManager.instance().getUserName();
        SignedIn.as("13800002202");
        UserPagerActivity page = TestApp.open(UserPagerActivity.class,
                UserPagerActivity.makeIntent(authorId, "test"));
        TestApp.await("the user's name", () -> authorName.equals(((TextView) page.findViewById(R.id.user_name)).getText().toString()));
        TextView follow = page.findViewById(R.id.checkbox_love);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestApp.await("following", () -> !"关注".equals(follow.getText().toString()));
        assertTrue(SignedIn.site(authorId).site.isFollowing);
    }

    /** Fault caught: a second tap that follows again (or leaves the server's follow in place) instead of unfollowing. */
    @Test
    public void secondTapUnfollowsOnTheServerAndTheButtonSaysFollow() {
        String authorId = SignedIn.as("13800007901");
        SignedIn.as("13800007902");
        UserPagerActivity page = opened(UserPagerActivity.makeIntent(authorId, "test")); // its user shown (关注 is the layout's own text)
        TextView follow = page.findViewById(R.id.checkbox_love);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        TestApp.await("following", () -> SignedIn.site(authorId).site.isFollowing);
        TestApp.await("the button's follow", () -> !"关注".equals(follow.getText().toString())); // as the user sees it
        follow.performClick();
        TestApp.await("the unfollow", () -> !SignedIn.site(authorId).site.isFollowing);
        TestApp.await("the follow button back", () -> "关注".equals(follow.getText().toString()));
        assertFalse(SignedIn.site(authorId).site.isFollowing);
    }

    /** events tab: a viewer taps 大赛 on the page of a user who entered a contest and sees the contest with the work. */
    @Test
    public void eventsTabShowsTheContestTheUserEntered() throws Exception {
        TestApp.server().addEvent("港口晨光", "港口晨光摄影赛", "拍下清晨的港口", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        String authorId = SignedIn.as("13800002203");
        Posts.picture("码头的船", 120, 80, "港口晨光");
        SignedIn.as("13800002204");
        View root = opened(UserPagerActivity.makeIntent(authorId, "test")).getWindow().getDecorView();
        UserSteps.tap(root, "大赛");
        TestApp.await("the contest", () -> UserSteps.find(root, "港口晨光摄影赛") != null);
        assertNotNull(UserSteps.find(root, "码头的船"));
    }

    /** Fault caught: a work without pictures in the 大赛 tab left its cell unfilled (no title shown). */
    @Test
    public void eventsTabShowsTheTitleOfAWorkWithoutPictures() throws Exception {
        TestApp.server().addEvent("雨夜随笔", "雨夜随笔征文赛", "写下雨夜", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        String authorId = SignedIn.as("13800002221");
        Posts.picture("雨中的灯", 120, 80, "雨夜随笔");
        UserSteps.textPost("窗外的雨声", "整夜的雨", "雨夜随笔");
        SignedIn.as("13800002222");
        View root = opened(UserPagerActivity.makeIntent(authorId, "test")).getWindow().getDecorView();
        UserSteps.tap(root, "大赛");
        TestApp.await("the contest", () -> UserSteps.find(root, "雨夜随笔征文赛") != null);
        View contest = UserSteps.find(root, "雨夜随笔征文赛");
        while (!(contest.getParent() instanceof RecyclerView)) contest = (View) contest.getParent();
        assertNotNull(UserSteps.find(contest, "窗外的雨声"));
    }

    /** Fault caught: 我的活动 of a user who entered no contest (its empty state's stub was no ViewStub: the screen crashed). */
    @Test
    public void myEventsOfAUserWithoutContestsSaySo() throws Exception {
        SignedIn.as("13800002205");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's functions", () -> UserSteps.find(root, "我的活动") != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(root, "我的活动");
        Activity events = TestApp.follow(TestApp.follow(main));
        View shown = events.getWindow().getDecorView();
        TestApp.await("the empty state", () -> UserSteps.find(shown, "还没有投稿，去看看最新的活动吧") != null);
        assertNotNull(UserSteps.find(shown, "热门活动"));
    }

    /** Fault caught: a contest entered after the empty state showed stayed hidden behind it once the list reloaded. */
    @Test
    public void myEventsShowAContestEnteredAfterTheEmptyState() throws Exception {
        TestApp.server().addEvent("湖边秋色", "湖边秋色摄影赛", "拍下湖边的秋天", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        SignedIn.as("13800002206");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's functions", () -> UserSteps.find(root, "我的活动") != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(root, "我的活动");
        View shown = TestApp.follow(TestApp.follow(main)).getWindow().getDecorView();
        TestApp.await("the empty state", () -> UserSteps.find(shown, "还没有投稿，去看看最新的活动吧") != null);
        Posts.picture("湖边的树", 120, 80, "湖边秋色");
        EventBus.getDefault().post(new CreatePicBlogEvent()); // as the publish screen tells the app once the post is up
        TestApp.await("the contest", () -> UserSteps.find(shown, "湖边秋色摄影赛") != null);
    }

    /**
     * cover from a work: on their page (from the me tab) the user taps the cover area, picks 设置封面 and sees each of
     * their works once, picks one and confirms; the page's cover is that work.
     */
    @Test
    public void aCoverFromOnesWork() throws Exception {
        String me = SignedIn.as("13800002207");
        Posts.picture("港湾", 120, 80);
        String postId = Posts.picture("灯塔", 120, 80);
        UserPagerActivity page = opened(UserPagerActivity.makeIntent(RuntimeEnvironment.getApplication(), me, "test", "", "", true));
        touch(page.findViewById(R.id.fl_blank_view));
        SignedIn.forgetStartedScreens();
        View menu = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment d : f.getChildFragmentManager().getFragments()) {
                if (d instanceof DialogFragment && d.getView() != null) menu = d.getView();
            }
        }
        assertNotNull("no menu after a tap on the cover area", menu);
        UserSteps.tap(menu, "设置封面");
        Activity works = TestApp.follow(page);
        RecyclerView list = works.findViewById(R.id.common_recyclerview);
        TestApp.await("the works", () -> list.getChildCount() > 1);
        TestApp.idle();
        int shown = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof UserHistoryPostViewHolder) shown++;
        }
        assertEquals("each work once", 2, shown);
        list.getChildAt(0).performClick();
        Activity preview = TestApp.follow(works);
        com.ss.android.evvidex.account.login.Steps.tap(preview, R.id.bt_confirm); // shown, with a size
        TestApp.await("the cover kept", () -> SignedIn.site(me).cover != null);
        assertEquals(postId, String.valueOf(SignedIn.site(me).cover.postId));
    }

    /** A finger's tap on the view where it shows, down and up through the window; the own page opening past its cover is put back at its top first. */
    private static void touch(View v) {
        int[] at = new int[2];
        TestApp.idle();
        v.getLocationInWindow(at);
        View root = v.getRootView();
        if (at[1] < 0) { // opened past its cover (UserPagerFragment.java:3220-3231): the page is put back at its top
            root.findViewById(R.id.header_view_pager).scrollTo(0, 0);
            TestApp.idle();
            v.getLocationInWindow(at);
        }
        long t = SystemClock.uptimeMillis();
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        assertTrue("the cover area isn't on screen: " + at[1], v.isShown() && y > 0 && y < root.getHeight());
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
    }

    /**
     * frequent visits: a user who follows an author and visited their page twice finds them under 常看的人 on the follow
     * feed, taps them and sees the author's latest works.
     */
    @Test
    public void aFrequentlyVisitedAuthorOpensFromTheFollowFeed() throws Exception {
        String authorId = SignedIn.as("13800002208");
        String author = AccountManager.instance().getUserName();
        Posts.picture("老街的黄昏", 100, 80);
        SignedIn.as("13800002209");
        SignedIn.follow(authorId);
        SignedIn.site(authorId);
        SignedIn.site(authorId);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        FeedData.awaitText(main.findViewById(R.id.v_home_header), "关注");
        FeedData.tap(main.findViewById(R.id.v_home_header), "关注");
        View follow = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
        TestApp.await("常看的人", () -> follow.findViewById(R.id.recent_visit_avatar_list) != null
                && UserSteps.find(follow.findViewById(R.id.recent_visit_avatar_list), author) != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(follow.findViewById(R.id.recent_visit_avatar_list), author);
        Activity frequent = TestApp.follow(main);
        assertEquals(FrequentVisitActivity.class, frequent.getClass());
        View root = frequent.getWindow().getDecorView();
        TestApp.await("the author's works", () -> UserSteps.find(root, "老街的黄昏") != null);
        assertNotNull(UserSteps.find(root, author + " 的最新作品"));
    }

    /** Fault caught: the inflated player was never kept, so a tapped video of a frequently visited author never played in place. */
    @Test
    public void aFrequentlyVisitedAuthorsVideoPlaysOverTheTappedCard() throws Exception {
        String authorId = SignedIn.as("13800002210");
        String author = AccountManager.instance().getUserName();
        Posts.video("海边的风", new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e', 0, 0, 0, 12, 'm', 'd', 'a', 't', 7, 7, 7, 7});
        SignedIn.as("13800002211");
        SignedIn.follow(authorId);
        SignedIn.site(authorId);
        SignedIn.site(authorId);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        FeedData.awaitText(main.findViewById(R.id.v_home_header), "关注");
        FeedData.tap(main.findViewById(R.id.v_home_header), "关注");
        View follow = FeedData.fragmentView(main.getSupportFragmentManager(), FollowFragment.class);
        TestApp.await("常看的人", () -> follow.findViewById(R.id.recent_visit_avatar_list) != null
                && UserSteps.find(follow.findViewById(R.id.recent_visit_avatar_list), author) != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(follow.findViewById(R.id.recent_visit_avatar_list), author);
        View root = TestApp.follow(main).getWindow().getDecorView();
        TestApp.await("the video", () -> UserSteps.find(root, "海边的风") != null);
        View face = root.findViewById(R.id.video_faceview);
        Thread.sleep(450); // one tap in 400 ms
        face.performClick();
        View player = root.findViewById(R.id.frequent_visit_container_layout).findViewById(R.id.video_player_view);
        int[] at = new int[2], over = new int[2];
        face.getLocationInWindow(at);
        TestApp.await("the player over the video", () -> { TestApp.idle(); player.getLocationInWindow(over); return over[1] == at[1]; });
    }

    private static UserPagerActivity opened(Intent intent) {
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), UserPagerActivity.class));
        TestApp.await("the page", () -> !((TextView) page.findViewById(R.id.user_name)).getText().toString().isEmpty());
        return page;
    }
}
