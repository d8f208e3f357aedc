package com.ss.android.evvidex.equity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.setting.controller.UserPagerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * checkin: a signed-in user checks in for the day as the "me" tab's check-in button does; the server records it, the
 * equity dialog shows, and the app then knows the day is checked in.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void checksInOnceADay() {
        String me = SignedIn.as("13800003601");
        UserPagerActivity page = TestApp.open(UserPagerActivity.class, UserPagerActivity.makeIntent(me, "test"));
        Boolean[] checkedIn = {null};
        Boolean[] state = {null};
        TCCheckInDelegate.checkInState(page, s -> { state[0] = s; return null; });
        TestApp.await("the check-in state", () -> state[0] != null);
        assertFalse(state[0]);
        TCCheckInDelegate.onCheckIn(page, "rights_check_in", ok -> { checkedIn[0] = ok; return null; });
        TestApp.await("the check-in", () -> checkedIn[0] != null);
        assertTrue(checkedIn[0]);
        TestApp.await("the equity dialog", () -> page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CheckInEquityDialogFragment));
        state[0] = null;
        TCCheckInDelegate.checkInState(page, s -> { state[0] = s; return null; });
        TestApp.await("the check-in state", () -> state[0] != null);
        assertTrue(state[0]);
    }
}
