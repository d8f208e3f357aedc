package com.ss.android.evvidex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** user_page: a signed-in user opens another user's page and sees who it is; a tap on follow follows them. */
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
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(authorId, "test"));
        TextView follow = page.findViewById(R.id.checkbox_love);
        TestApp.await("the follow button", () -> "关注".equals(follow.getText().toString()));
        follow.performClick();
        TestApp.await("following", () -> SignedIn.site(authorId).site.isFollowing);
        follow.performClick();
        TestApp.await("the unfollow", () -> !SignedIn.site(authorId).site.isFollowing);
        TestApp.await("the follow button back", () -> "关注".equals(follow.getText().toString()));
        assertFalse(SignedIn.site(authorId).site.isFollowing);
    }
}
