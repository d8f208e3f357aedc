package com.ss.android.evvidex.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.landing.RecommendUserLandingActivity;
import com.ss.android.evvidex.account.login.landing.SelectTagsLandingActivity;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.mine.model.SiteResultModel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * onboarding: a new account's first log-in opens the interest tags the server holds; the user picks one, goes on to
 * the photographers who post under it and follows them with one tap, which leads on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobTest {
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
    public void newUserPicksATagAndFollowsItsPhotographers() throws Exception {
        String authorId = Steps.signIn("13800002901");
        String authorName = AccountManager.instance().getUserName();
        Steps.publish("晨雾里的山", "山野G6");
        AccountManager.instance().clear();

        Activity codeScreen = Steps.logInFromSplash("13800002902");
        SelectTagsLandingActivity tags = (SelectTagsLandingActivity) TestApp.follow(codeScreen);
        View tagsRoot = tags.getWindow().getDecorView();
        TestApp.await("the tag from the server", () -> Steps.textView(tagsRoot, "山野G6") != null);
        Steps.textView(tagsRoot, "山野G6").performClick();
        TestApp.idle();
        tags.findViewById(R.id.landing_next_step).performClick();
        TestApp.idle();
        assertTrue(tags.isFinishing());

        RecommendUserLandingActivity users = (RecommendUserLandingActivity) TestApp.follow(tags);
        RecyclerView list = users.findViewById(R.id.landing_recommend_rv_users);
        TestApp.await("the recommended photographer", () -> Steps.textView(list, authorName) != null);
        TextView follow = users.findViewById(R.id.landing_recommend_tv_follow);
        assertTrue(follow.isEnabled());
        follow.performClick();
        TestApp.await("the landing to close", users::isFinishing);
        assertEquals("the main screen shows", MainActivity.class, TestApp.follow(users).getClass());

        SiteResultModel[] site = {null};
        MineHttpAgent.getSiteResult(authorId, new JsonResponseHandler<SiteResultModel>() {
            @Override
            public void success(SiteResultModel data) {
                site[0] = data;
            }
        });
        TestApp.await("the author's site", () -> site[0] != null);
        assertTrue("the new user follows the author", site[0].site.isFollowing);
    }
}
