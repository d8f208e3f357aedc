package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.controller.RecommendUserPageActivity;
import com.ss.android.evvidex.wallpaper.Posts;
import com.ss.android.evvidex.common.entity.SiteEntity;
import com.ss.android.evvidex.mine.controller.SiteEntityListFragment;
import com.ss.android.evvidex.mine.controller.FollowerAndFansActivity;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * social_graph: a user who was followed taps the fans count on their page and sees the follower in the list; a long
 * fans list pages in the rest when scrolled to its end. Visitors are listed with how often the page was visited; a
 * user's page recommends others to follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialGraphJobTest {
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
    public void fansListShowsTheNewFollower() throws Exception {
        String me = SignedIn.as("13800002401");
        SignedIn.as("13800002402");
        String fanName = AccountManager.instance().getUserName();
        SignedIn.follow(me);
        SignedIn.as("13800002401");
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(me, "test"));
        TestApp.await("the page", () -> !((TextView) page.findViewById(R.id.user_name)).getText().toString().isEmpty());
        SignedIn.forgetStartedScreens();
        page.findViewById(R.id.followers).performClick();
        Activity fans = TestApp.follow(page);
        assertEquals(FollowerAndFansActivity.class, fans.getClass());
        TestApp.await("the fan in the list", () -> SignedIn.textView(fans.getWindow().getDecorView(), fanName) != null);
        assertNotNull(SignedIn.textView(fans.getWindow().getDecorView(), fanName));
    }

    /** Fault caught: a load-more that asks for the first page again or replaces the shown page (repeats or lost fans). */
    @Test
    public void fansListLoadsTheNextPageAtItsEnd() {
        String me = SignedIn.as("13800007930");
        Set<String> fans = new HashSet<>();
        for (int i = 1; i <= 12; i++) {
            fans.add(SignedIn.as(String.format("138000079%02d", 30 + i)));
            SignedIn.follow(me);
        }
        SignedIn.as("13800007930");
        Intent intent = FollowerAndFansActivity.Companion.make(RuntimeEnvironment.getApplication(), "test", me, true);
        FollowerAndFansActivity page = TestApp.open(FollowerAndFansActivity.class, intent);
        SiteEntityListFragment[] list = {null};
        TestApp.await("the first page", () -> (list[0] = fansList(page)) != null && ids(list[0]).size() == 10);
        list[0].getMRecyclerView().scrollToPosition(list[0].getMAdapter().getItemCount() - 1);
        TestApp.await("the next page", () -> ids(list[0]).size() == 12);
        TestApp.idle();
        List<String> shown = ids(list[0]);
        assertEquals(12, shown.size());
        assertEquals(fans, new HashSet<>(shown));
        assertFalse(shown.contains(me));
    }

    /**
     * visitors: a user whose page was visited taps 访客 on the me tab and reads who came and how often their page was
     * visited. Fault caught: a count the server does not send (the header read 0).
     */
    @Test
    public void visitorsShowWhoCameAndHowOften() throws Exception {
        String me = SignedIn.as("13800002403");
        SignedIn.as("13800002404");
        String visitor = AccountManager.instance().getUserName();
        SignedIn.site(me);
        SignedIn.site(me);
        SignedIn.as("13800002403");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.vg_mine).performClick();
        TestApp.await("the me tab's functions", () -> UserSteps.find(root, "我的奖励") != null);
        SignedIn.forgetStartedScreens();
        main.findViewById(R.id.user_home_ll_recent_visitor_container).performClick();
        Activity visitors = TestApp.follow(TestApp.follow(main));
        View list = visitors.getWindow().getDecorView();
        TestApp.await("the visitor", () -> UserSteps.find(list, visitor) != null);
        assertNotNull(UserSteps.find(list, "您的主页共被他人访问了2次"));
    }

    /**
     * recommended users: after a follow, the panel on the user's page offers whom the people they follow follow; 查看更多
     * lists them with the reason.
     */
    @Test
    public void recommendedUsersOpenFromAUsersPage() throws Exception {
        String otherId = SignedIn.as("13800002405");
        String other = AccountManager.instance().getUserName();
        Posts.picture("远山", 100, 80);
        String friend = SignedIn.as("13800002408");
        SignedIn.follow(otherId);
        String author = SignedIn.as("13800002406");
        SignedIn.follow(friend);
        SignedIn.as("13800002407");
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(author, "test"));
        View root = page.getWindow().getDecorView();
        TestApp.await("the page", () -> !((TextView) page.findViewById(R.id.user_name)).getText().toString().isEmpty()); // not 关注, the layout's own text
        page.findViewById(R.id.checkbox_love).performClick();
        TestApp.await("the recommendations", () -> UserSteps.find(root, other) != null);
        SignedIn.forgetStartedScreens();
        UserSteps.tap(root, "查看更多");
        Activity recommended = TestApp.follow(page);
        assertEquals(RecommendUserPageActivity.class, recommended.getClass());
        View list = recommended.getWindow().getDecorView();
        TestApp.await("the recommended user", () -> UserSteps.find(list, other) != null);
        assertNotNull(UserSteps.find(list, "推荐理由：你关注的人也关注了TA"));
    }

    /** The page's list that shows anyone (its other tab, whom the user follows, is empty). */
    private static SiteEntityListFragment fansList(FollowerAndFansActivity page) {
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof SiteEntityListFragment && ((SiteEntityListFragment) f).getMAdapter() != null
                    && !((SiteEntityListFragment) f).getMAdapter().getItems().isEmpty()) return (SiteEntityListFragment) f;
        }
        return null;
    }

    private static List<String> ids(SiteEntityListFragment list) {
        List<String> out = new ArrayList<>();
        for (SiteEntity s : list.getMAdapter().getItems()) out.add(s.site_id);
        return out;
    }
}
