package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.mine.controller.FollowerAndFansActivity;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** social_graph: a user who was followed taps the fans count on their page and sees the follower in the list. */
@RunWith(RobolectricTestRunner.class)
public class SocialGraphJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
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
}
