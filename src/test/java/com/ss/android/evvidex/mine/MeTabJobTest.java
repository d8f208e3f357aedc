package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.controller.FollowerAndFansActivity;
import com.ss.android.evvidex.wallpaper.Posts;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * me_tab: a user who has a fan taps the "me" tab on the main screen and sees their name, their counts and their
 * functions; a tap on the fans count opens the list of fans, a tap on the following count the list they follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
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
    public void meTabShowsNameCountsAndFunctions() throws Exception {
        String me = SignedIn.as("13800002101");
        SignedIn.as("13800002102");
        SignedIn.follow(me);
        SignedIn.as("13800002101");
        String name = AccountManager.instance().getUserName();
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's name and functions", () -> UserSteps.find(root, name) != null && UserSteps.find(root, "我的奖励") != null);
        assertEquals("1", ((TextView) main.findViewById(R.id.user_home_tv_fans_count)).getText().toString());
        assertEquals("粉丝", ((TextView) main.findViewById(R.id.user_home_tv_count_third_text)).getText().toString());
        SignedIn.forgetStartedScreens();
        main.findViewById(R.id.user_home_ll_fans_container).performClick();
        Activity bridge = TestApp.follow(main);
        Activity fans = TestApp.follow(bridge);
        assertEquals(FollowerAndFansActivity.class, fans.getClass());
        assertEquals("粉丝", shownTab(fans));

        assertEquals("关注", ((TextView) main.findViewById(R.id.user_home_tv_count_second_text)).getText().toString());
        Thread.sleep(450); // the counts take one tap in 400 ms
        main.findViewById(R.id.user_home_ll_follow_container).performClick();
        assertEquals("关注", shownTab(TestApp.follow(TestApp.follow(main))));
    }

    /** Fault caught: a new post made the me tab parse the works it shows again (it threw), and no works came anew. */
    @Test
    public void meTabShowsAWorkPublishedWhileItIsOpen() throws Exception {
        SignedIn.as("13800002103");
        Posts.picture("晨雾", 100, 80);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_mine).performClick();
        RecyclerView works = main.findViewById(R.id.user_home_new_works_rv);
        TestApp.await("the first work", () -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
        int shown = works.getAdapter().getItemCount();
        Posts.picture("晚霞", 100, 80);
        EventBus.getDefault().post(new CreatePicBlogEvent()); // as the publish screen tells the app once the post is up
        TestApp.await("the new work", () -> works.getAdapter().getItemCount() == shown + 1);
    }

    /** The title of the tab that the fans and following screen opened on. */
    private static String shownTab(Activity list) {
        ViewPager pager = list.findViewById(R.id.follower_an_fans_viewpager);
        PagerSlidingTabStrip tabs = list.findViewById(R.id.follower_and_fans_tabs);
        return ((TextView) tabs.getTabsContainer().getChildAt(pager.getCurrentItem()).findViewById(R.id.tab_text)).getText().toString();
    }
}
