package com.ss.android.evvidex.paidCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.course.HomeCourseActivity;
import com.ss.android.evvidex.course.ui.CourseSearchActivity;
import com.ss.android.evvidex.detail.VideoWatchJobTest;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.video.basics.BasicsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Courses: the course screen (as the find tab's course section opens it) lists the free courses the editors made of
 * video posts, and its search box finds them by a word; the basics videos show under their category; the
 * all-paid-courses screen, opened as the course cards open it, lists the paid courses, each opening its buy page.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void courseScreenListsFreeCoursesAndItsSearchFindsThem() throws Exception {
        FeedData.logIn("13900003802");
        long light = VideoWatchJobTest.video("v3802a", "Reading window light", "采光");
        long edit = VideoWatchJobTest.video("v3802b", "Curves in ten minutes", "调色");
        TestApp.server().addCourse(light, "early_shooting", "getting_start");
        TestApp.server().addCourse(edit, "photo_revision", "advanced");
        HomeCourseActivity courses = TestApp.open(HomeCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeCourseActivity.class));
        View page = courses.getWindow().getDecorView();
        FeedData.awaitText(page, "Curves in ten minutes"); // the newest course first

        courses.findViewById(R.id.home_course_search).performClick();
        Activity search = TestApp.follow(courses);
        assertEquals(CourseSearchActivity.class, search.getClass());
        View box = search.getWindow().getDecorView();
        for (String word : new String[]{"zzz-no-such-course", "window"}) { // a word that matches nothing first
            EditText input = search.findViewById(R.id.course_search_et_search_input);
            input.setText(word);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            TestApp.idle();
        }
        FeedData.awaitText(box, "Reading window light");
        assertFalse(FeedData.shows(box, "Curves in ten minutes"));
    }

    @Test
    public void basicsVideosShowUnderTheirCategory() throws Exception {
        FeedData.logIn("13900003803");
        TestApp.server().addBasicsVideo(VideoWatchJobTest.video("v3803a", "Holding the camera steady"), "握持");
        BasicsActivity basics = TestApp.open(BasicsActivity.class, new Intent(RuntimeEnvironment.getApplication(), BasicsActivity.class));
        View page = basics.getWindow().getDecorView();
        FeedData.awaitText(page, "握持");
        FeedData.awaitText(page, "Holding the camera steady");
    }

    /** A paid course (from the course platform's catalogue) is listed on the all-paid-courses screen; a tap opens its buy page. */
    @Test
    public void paidCourseOpensItsBuyPage() throws Exception {
        String teacher = SignedIn.as("13900003801");
        TestApp.server().course(Long.parseLong(teacher), "Portrait lighting masterclass", "人像", 99, 199, "Lesson 1");
        SignedIn.as("13900003804");
        PaidCourseFilterActivity screen = TestApp.open(PaidCourseFilterActivity.class,
                PaidCourseFilterActivity.Companion.makeIntent("test", new com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel()));
        View root = screen.getWindow().getDecorView();
        FeedData.awaitText(root, "Portrait lighting masterclass");
        com.ss.android.evvidex.common.app.UserSteps.tap(root, "Portrait lighting masterclass");
        Activity buy = TestApp.follow(screen);
        assertEquals(com.ss.android.evvidex.common.app.WebViewActivity.class, buy.getClass());
    }
}
