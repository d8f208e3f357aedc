package com.ss.android.evvidex.paidCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.WebSteps;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.model.bean.UserCoursesListResult;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.mine.model.MineHttpAgent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * Paid courses: a teacher's course published to the catalogue shows in the all-paid-courses screen; the user opens
 * its buy page and buys it, the page asks the app to pay with WeChat, which is not on this device, so nothing is paid
 * and the course stays out of the user's bought courses.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void aPaidCourseIsListedAndItsPurchaseStaysUnpaid() throws Exception {
        SignedIn.as("13900003802");
        long teacher = Long.parseLong(AccountManager.instance().getUserId());
        TestApp.server().course(teacher, "人像布光入门", "人像", 49, 99, "柔光箱", "逆光人像");
        SignedIn.as("13900003801");
        PaidCourseFilterActivity screen = TestApp.open(PaidCourseFilterActivity.class,
                PaidCourseFilterActivity.Companion.makeIntent("test", new com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel()));
        View root = screen.getWindow().getDecorView();
        TestApp.await("the course", () -> SignedIn.textView(root, "人像布光入门") != null);
        View row = SignedIn.textView(root, "人像布光入门");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.container).performClick();
        WebViewActivity buy = (WebViewActivity) TestApp.follow(screen);
        assertTrue(WebSteps.page(buy).contains("¥49.0"));
        WebSteps.tap(buy, "buy");
        assertEquals(buy.getString(R.string.tip_no_weixin), ShadowToast.getTextOfLatestToast());

        UserCoursesListResult[] bought = {null};
        MineHttpAgent.getMineCourseList(AccountManager.instance().getUserId(), Pager.newPager(), new JsonResponseHandler<UserCoursesListResult>() {
            @Override
            public void success(UserCoursesListResult data) {
                bought[0] = data;
            }
        });
        TestApp.await("the bought courses", () -> bought[0] != null);
        assertTrue(bought[0].getPaidCourseList().isEmpty());
    }
}
