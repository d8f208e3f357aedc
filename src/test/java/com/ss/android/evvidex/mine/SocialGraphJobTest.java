package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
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
 * fans list pages in the rest when scrolled to its end.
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
