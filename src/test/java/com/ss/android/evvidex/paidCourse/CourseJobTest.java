package com.ss.android.evvidex.paidCourse;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Courses: the all-paid-courses screen, opened as the course cards open it; paid courses are refused by the server
 * here, and the screen shows the server's message and its empty list state.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void paidCourseListShowsTheServersRefusal() {
        SignedIn.as("13900003801");
        PaidCourseFilterActivity screen = TestApp.open(PaidCourseFilterActivity.class,
                PaidCourseFilterActivity.Companion.makeIntent("test", new com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel()));
        View root = screen.getWindow().getDecorView();
        TestApp.await("the refusal", () -> "该服务暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.await("the empty list", () -> SignedIn.textView(root, " 暂无符合的课程，\n修改筛选条件试试") != null);
        assertEquals(View.VISIBLE, SignedIn.textView(root, " 暂无符合的课程，\n修改筛选条件试试").getVisibility());
    }
}
