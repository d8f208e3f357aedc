package com.ss.android.evvidex.equity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.account.login.LoginEntryActivity;
import com.ss.android.evvidex.account.login.Steps;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.home.pointStatus.PointStatusResponseHandler;
import com.ss.android.evvidex.mine.home.pointStatus.V2StatusModel;
import com.ss.android.evvidex.mine.model.UserHttpAgent;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * checkin: a signed-in user checks in for the day as the "me" tab's check-in button does; the server records it, the
 * equity dialog shows, and the app then knows the day is checked in; on the next day a check-in earns more.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Leaves nobody signed in and the server's clock at today for the tests that run after these in the same process. */
    @After
    public void signOut() {
        AccountManager.instance().clear();
        TestApp.server().passDays(0);
    }

    /** Fault caught: a check-in on the next day earning no more than the first (the streak lost) or points not added up. */
    @Test
    public void aSecondDaysCheckInEarnsMoreAndThePointsAddUp() {
        String me = SignedIn.as("13800007913");
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(me, "test"));
        assertEquals(10, checkInAndReadStatus(page).checkInPoint());
        TestApp.server().passDays(1);
        V2StatusModel second = checkInAndReadStatus(page);
        assertEquals(20, second.checkInPoint());
        assertEquals(2, second.permissionDuration);
        assertEquals("已连续签到2天，共30积分", second.permissionDesc);
        assertTrue("the check-in right", second.permissions.get(0).isValid);
        assertEquals(30, SignedIn.site(me).site.influenceDetail.points);
    }

    private static V2StatusModel checkInAndReadStatus(UserPagerActivity page) {
        Boolean[] checkedIn = {null};
        TCCheckInDelegate.onCheckIn(page, "rights_check_in", ok -> { checkedIn[0] = ok; return null; });
        TestApp.await("the check-in", () -> checkedIn[0] != null);
        assertTrue(checkedIn[0]);
        V2StatusModel[] got = {null};
        UserHttpAgent.INSTANCE.getPointStatus(new PointStatusResponseHandler<V2StatusModel>() {
            @Override
            public void success(V2StatusModel data) {
                got[0] = data;
            }
        });
        TestApp.await("the points", () -> got[0] != null);
        return got[0];
    }

    @Test
    public void checksInOnceADay() throws Exception {
        SignedIn.as("13800003601");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_mine).performClick();
        View checkIn = main.findViewById(R.id.ll_user_home_sign_in_btn);
        TextView button = main.findViewById(R.id.tv_user_home_sign_in_text);
        // its user's answer in first (签到 is the layout's own text; an answer read before the check-in would put it back)
        TestApp.await("the me tab's functions", () -> UserSteps.find(main.getWindow().getDecorView(), "我的奖励") != null);
        TestApp.await("the me tab's check-in button", () -> checkIn.getWidth() > 0 && "签到".equals(button.getText().toString()));
        Steps.tap(checkIn);
        TestApp.await("the equity dialog", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CheckInEquityDialogFragment));
        TestApp.await("the button says so", () -> "已签到".equals(button.getText().toString()));
        Boolean[] state = {null};
        TCCheckInDelegate.checkInState(main, s -> { state[0] = s; return null; });
        TestApp.await("the check-in state", () -> state[0] != null);
        assertTrue(state[0]);
    }

    /** Fault caught: a second check-in on the same day sent again (the server refuses it: false and a refusal toast) instead of opening the check-in page. */
    @Test
    public void secondCheckInTheSameDayOpensTheCheckInPageAndSendsNothing() {
        String me = SignedIn.as("13800007911");
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(me, "test"));
        Boolean[] checkedIn = {null};
        TCCheckInDelegate.onCheckIn(page, "rights_check_in", ok -> { checkedIn[0] = ok; return null; });
        TestApp.await("the first check-in", () -> checkedIn[0] != null);
        assertTrue(checkedIn[0]);
        TestApp.idle();
        SignedIn.forgetStartedScreens();
        ShadowToast.reset();
        checkedIn[0] = null;
        TCCheckInDelegate.onCheckIn(page, "rights_check_in", ok -> { checkedIn[0] = ok; return null; });
        TestApp.await("the second check-in", () -> checkedIn[0] != null);
        assertTrue(checkedIn[0]);
        TestApp.idle();
        assertFalse(ShadowToast.showedToast("今天已经签到过了"));
        Intent intro = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the check-in page", intro);
        assertTrue(intro.getStringExtra("url").contains("/app-point"));
    }

    /** Fault caught: a signed-out check-in that reports success or opens no sign-in instead of the login screen. */
    @Test
    public void signedOutCheckInOpensTheLoginScreen() {
        String other = SignedIn.as("13800007912");
        AccountManager.instance().clear();
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(other, "test"));
        SignedIn.forgetStartedScreens();
        Boolean[] checkedIn = {null};
        TCCheckInDelegate.onCheckIn(page, "rights_check_in", ok -> { checkedIn[0] = ok; return null; });
        TestApp.await("the answer", () -> checkedIn[0] != null);
        assertFalse(checkedIn[0]);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the login screen", next);
        assertEquals(LoginEntryActivity.class.getName(), next.getComponent().getClassName());
    }
}
