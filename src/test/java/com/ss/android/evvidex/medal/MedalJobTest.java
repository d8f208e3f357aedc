package com.ss.android.evvidex.medal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.medal.controller.UserMedalActivity;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * medal: on their own page (opened from the "me" tab as it opens it) a user taps the medal entry and the medal hall opens with their name; the server stand-in
 * awards no medals, so the hall is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class MedalJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void ownPageOpensTheMedalHall() throws Exception {
        String me = SignedIn.as("13800003401");
        String name = AccountManager.instance().getUserName();
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(RuntimeEnvironment.getApplication(), me, "page_me", "", "", true));
        TestApp.await("the page", () -> name.equals(((TextView) page.findViewById(R.id.user_name)).getText().toString()));
        SignedIn.forgetStartedScreens();
        page.findViewById(R.id.user_medal_entry_layout).performClick();
        Activity hall = TestApp.follow(page);
        assertEquals(UserMedalActivity.class, hall.getClass());
        TestApp.await("the name in the hall", () -> name.equals(((TextView) hall.findViewById(R.id.medal_user_name)).getText().toString()));
    }
}
