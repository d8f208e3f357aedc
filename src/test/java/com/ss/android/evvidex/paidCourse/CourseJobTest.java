package com.ss.android.evvidex.paidCourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.WeChatHost;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.WebSteps;
import com.ss.android.evvidex.common.app.WebViewActivity;
import com.ss.android.evvidex.common.model.bean.UserCoursesListResult;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.course.HomeCourseActivity;
import com.ss.android.evvidex.course.ui.CourseSearchActivity;
import com.ss.android.evvidex.detail.JobSetup;
import com.ss.android.evvidex.detail.VideoWatchJobTest;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.mine.controller.UserPaidCourseActivity;
import com.ss.android.evvidex.mine.model.MineHttpAgent;
import com.ss.android.evvidex.video.basics.BasicsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * Courses: the course screen (as the find tab's course section opens it) lists the free courses the editors made of
 * video posts, opens the user's learned courses (and from there all courses), and its search box finds them by a word
 * (a word that matches nothing shows the empty state); the basics videos show under their category; the
 * all-paid-courses screen lists a teacher's paid course; the user opens its buy page and buys it, the page asks the app
 * to pay with WeChat, the app hands the payment to the WeChat app, which answers it unpaid (billing): the app tells the
 * page's callback it failed, and the course stays out of the user's bought courses; paid in WeChat (a test's own
 * answer) and settled by the payment service (a test's own call), the app opens the course's page, which shows it
 * bought, and 我的课程 lists it once; tapped there, its buy page goes on to the course's page, with no new order.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void courseScreenListsFreeCoursesAndItsSearchFindsThem() throws Exception {
        FeedData.logIn("13900003805");
        long light = VideoWatchJobTest.video("v3802a", "Reading window light", "采光");
        long edit = VideoWatchJobTest.video("v3802b", "Curves in ten minutes", "调色");
        TestApp.server().addCourse(light, "early_shooting", "getting_start");
        TestApp.server().addCourse(edit, "photo_revision", "advanced");
        HomeCourseActivity courses = TestApp.open(HomeCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeCourseActivity.class));
        View page = courses.getWindow().getDecorView();
        FeedData.awaitText(page, "Curves in ten minutes"); // the newest course first
        View learned = courses.findViewById(R.id.home_course_learned);
        assertTrue("已学课程 has a size", learned.getWidth() > 0 && learned.getHeight() > 0);
        FeedData.tap(page, "已学课程");
        Activity mine = TestApp.follow(courses);
        assertEquals(UserPaidCourseActivity.class, mine.getClass());
        FeedData.tap(mine.getWindow().getDecorView(), "更多课程");
        assertEquals(PaidCourseFilterActivity.class, TestApp.follow(mine).getClass());

        courses.findViewById(R.id.home_course_search).performClick();
        Activity search = TestApp.follow(courses);
        assertEquals(CourseSearchActivity.class, search.getClass());
        View box = search.getWindow().getDecorView();
        for (String word : new String[]{"zzz-no-such-course", "window"}) { // a word that matches nothing first
            EditText input = search.findViewById(R.id.course_search_et_search_input);
            input.setText(word);
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            TestApp.idle();
            // the next word only once this one is answered: a late answer to the first would replace the second's
            TestApp.await("the answer to " + word, () -> !loading(box));
            if (word.startsWith("zzz")) FeedData.awaitText(box, "暂无内容"); // the empty state, not a blank page
        }
        FeedData.awaitText(box, "Reading window light");
        assertFalse(FeedData.shows(box, "Curves in ten minutes"));
    }

    @Test
    public void aCourseTabWhoseTopicTheServerLeavesOutOpens() throws Exception {
        FeedData.logIn("13900003808");
        long doorway = VideoWatchJobTest.video("v3808a", "Framing with a doorway", "构图");
        TestApp.server().addCourse(doorway, "early_shooting", "getting_start"); // no marketing course: no topic of its own
        HomeCourseActivity courses = TestApp.open(HomeCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeCourseActivity.class));
        View page = courses.getWindow().getDecorView();
        FeedData.awaitText(page, "Framing with a doorway");
        long t = SystemClock.uptimeMillis(); // the user swipes the page up till the course tabs show
        float x = page.getWidth() / 2f, y = page.getHeight() * 0.85f, step = page.getHeight() * 0.06f;
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - step * 10, 0));
        TestApp.idle();
        com.ss.android.evvidex.account.login.Steps.tap(((com.google.android.material.tabs.TabLayout) courses.findViewById(R.id.home_course_all_tab)).getTabAt(3).view); // 账号营销, the last tab
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) courses.findViewById(R.id.home_course_pager)).getCurrentItem());
    }

    @Test
    public void aCourseListThatHoldsEveryCourseEndsAtOnce() throws Exception {
        FeedData.logIn("13900003809");
        TestApp.server().addCourse(VideoWatchJobTest.video("v3809a", "Shooting into the sun"), "photo_revision", "advanced");
        TestApp.server().latency(2000); // a page past the last would still be under way when the list shows
        try {
            HomeCourseActivity courses = TestApp.open(HomeCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeCourseActivity.class));
            View list = FeedData.fragmentView(courses.getSupportFragmentManager(), com.ss.android.evvidex.course.ui.CourseItemListFragment.class); // 全部课程
            FeedData.awaitText(list, "Shooting into the sun");
            ((RecyclerView) list.findViewById(R.id.course_list)).scrollBy(0, 10000); // the user swipes to the list's end
            TestApp.idle();
            assertTrue("the list's end shows with its first page", FeedData.shows(list, "没有更多了"));
        } finally {
            TestApp.server().latency(0);
        }
    }

    @Test
    public void aCourseCardBuiltAgainHoldsOneTitleBarAndOneList() throws Exception {
        FeedData.logIn("13900003810");
        HomeCourseActivity courses = TestApp.open(HomeCourseActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeCourseActivity.class));
        java.util.ArrayList<com.ss.android.evvidex.paidCourse.model.TeacherEntity> teachers = new java.util.ArrayList<>();
        teachers.add(new com.ss.android.evvidex.paidCourse.model.TeacherEntity());
        com.ss.android.evvidex.feed.view.CourseEntryTeacherView card = new com.ss.android.evvidex.feed.view.CourseEntryTeacherView(courses);
        card.initView(courses, com.ss.android.evvidex.paidCourse.model.LinearCardModel.from(teachers), null);
        card.initView(courses, com.ss.android.evvidex.paidCourse.model.LinearCardModel.from(teachers), null); // the card shown with another model
        assertEquals(2, card.getChildCount());
    }

    /** Whether a course list of the page still shows its loading state (its search not answered yet). */
    private static boolean loading(View v) {
        if (v.getId() == R.id.loading_view && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (loading(((ViewGroup) v).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void basicsVideosShowUnderTheirCategory() throws Exception {
        FeedData.logIn("13900003806");
        TestApp.server().addBasicsVideo(VideoWatchJobTest.video("v3803a", "Holding the camera steady"), "握持");
        BasicsActivity basics = TestApp.open(BasicsActivity.class, new Intent(RuntimeEnvironment.getApplication(), BasicsActivity.class));
        View page = basics.getWindow().getDecorView();
        FeedData.awaitText(page, "握持");
        FeedData.awaitText(page, "Holding the camera steady");
        View row = FeedData.rowWith(page, "Holding the camera steady"); // no comments or shares yet: icons alone
        com.ss.android.evvidex.account.login.Steps.tap(row.findViewById(R.id.btn_share));
        com.ss.android.evvidex.detail.JobSetup.focusDialogs(basics);
        com.ss.android.evvidex.detail.JobSetup.dialogWith(basics, "微信好友");
        Thread.sleep(450);
        com.ss.android.evvidex.account.login.Steps.tap(row.findViewById(R.id.btn_comment));
        assertTrue(TestApp.follow(basics) instanceof com.ss.android.evvidex.detail.controller.VideoDetailActivity);
    }

    @Test
    public void eachBasicsCategoryShowsItsVideosWhenSelected() throws Exception {
        FeedData.logIn("13900003807");
        TestApp.server().addBasicsVideo(VideoWatchJobTest.video("v3807a", "Exposure triangle"), "曝光");
        TestApp.server().addBasicsVideo(VideoWatchJobTest.video("v3807b", "Metering modes explained"), "测光");
        BasicsActivity basics = TestApp.open(BasicsActivity.class, new Intent(RuntimeEnvironment.getApplication(), BasicsActivity.class));
        View page = basics.getWindow().getDecorView();
        FeedData.awaitText(page, "Exposure triangle");
        FeedData.awaitText(page, "Metering modes explained"); // the next page, made before its tab is selected
        Thread.sleep(450);
        FeedData.tap(page, "测光");
        for (int i = 0; i < 10; i++) { // the selected tab's list asks the server again; its answer comes within this
            TestApp.idle();
            Thread.sleep(100);
        }
        FeedData.awaitText(page, "Metering modes explained");
    }

    @Test
    public void aPaidCourseIsListedAndBoughtOnlyOncePaid() throws Exception {
        SignedIn.as("13900003802");
        long teacher = Long.parseLong(AccountManager.instance().getUserId());
        TestApp.server().course(teacher, "人像布光入门", "人像", 49, 99, "柔光箱", "逆光人像");
        SignedIn.as("13900003801");
        PaidCourseFilterActivity screen = TestApp.open(PaidCourseFilterActivity.class,
                PaidCourseFilterActivity.Companion.makeIntent("test", new com.ss.android.evvidex.paidCourse.model.PaidCourseFilterPickModel()));
        View root = screen.getWindow().getDecorView();
        TestApp.await("the course", () -> SignedIn.textView(root, "人像布光入门") != null);
        assertTrue(SignedIn.textView(root, "¥49.0") != null); // the price as the buy page names it
        View row = SignedIn.textView(root, "人像布光入门");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        com.ss.android.evvidex.account.login.Steps.tap(row, R.id.container);
        WebViewActivity buy = (WebViewActivity) TestApp.follow(screen);
        assertTrue(WebSteps.page(buy).contains("¥49.0"));
        WebSteps.tap(buy, "buy");
        assertTrue(WeChatHost.answer(buy).isFinishing()); // WeChat's pay answer (unpaid) at the app's entry screen
        assertTrue(shadowOf((WebView) buy.findViewById(R.id.webview)).getLastEvaluatedJavascript()
                .endsWith("\"data\":{\"code\":2,\"message\":\"unpaid\"}})")); // the page's callback: failed

        UserCoursesListResult[] bought = {null};
        MineHttpAgent.getMineCourseList(AccountManager.instance().getUserId(), Pager.newPager(), new JsonResponseHandler<UserCoursesListResult>() {
            @Override
            public void success(UserCoursesListResult data) {
                bought[0] = data;
            }
        });
        TestApp.await("the bought courses", () -> bought[0] != null);
        assertTrue(bought[0].getPaidCourseList().isEmpty());

        WebSteps.tap(buy, "buy"); // again, and the user pays in WeChat
        WeChatHost.answerPaid(buy);
        java.util.List<String> orders = TestApp.server().courseOrders(Long.parseLong(AccountManager.instance().getUserId()));
        TestApp.server().paid(orders.get(orders.size() - 1)); // the payment service settles the order that was paid
        String page = WebSteps.page((WebViewActivity) TestApp.follow(buy)); // the pay answer opens the course's page
        assertTrue(page, page.contains("人像布光入门") && page.contains("已购买"));
        UserPaidCourseActivity mine = TestApp.open(UserPaidCourseActivity.class,
                UserPaidCourseActivity.Companion.makeIntent("test", AccountManager.instance().getUserId()));
        View shown = mine.getWindow().getDecorView();
        FeedData.awaitText(shown, "人像布光入门"); // 我的课程
        FeedData.awaitText(shown, "没有更多了"); // the list's end: gone until a page past the last comes back empty
        row = FeedData.rowWith(shown, "人像布光入门");
        int rows = 0;
        for (int i = 0; i < ((ViewGroup) row.getParent()).getChildCount(); i++) {
            if (FeedData.shows(((ViewGroup) row.getParent()).getChildAt(i), "人像布光入门")) rows++;
        }
        assertEquals("the bought course shows once", 1, rows);
        com.ss.android.evvidex.account.login.Steps.tap(row, R.id.container);
        page = WebSteps.page((WebViewActivity) TestApp.follow(mine)); // its buy page goes on to the course's page
        assertTrue(page, page.contains("已购买") && page.contains("逆光人像"));
        assertEquals(orders.size(), TestApp.server().courseOrders(Long.parseLong(AccountManager.instance().getUserId())).size());
    }

    /** Catches: a post's related course that is not on offer showing without its title or picture. */
    @Test
    public void aPostsRelatedCourseAtItsFullPriceShowsItsTitle() throws Exception {
        SignedIn.as("13900003803");
        long teacher = Long.parseLong(AccountManager.instance().getUserId());
        TestApp.server().course(teacher, "夜景长曝光", "城市夜景", 59, 59, "三脚架");
        FeedData.logIn("13900003804");
        String post = FeedData.postId(FeedData.publish("City lights from the roof", "城市夜景"));
        Activity shown = JobSetup.openPost(post);
        TestApp.await("the related course", () -> shown.findViewById(R.id.detail_course_discount) != null);
        View course = shown.findViewById(R.id.detail_course_discount);
        FeedData.awaitText(course, "￥59.0"); // its price, and beside it its title
        assertEquals("夜景长曝光", ((TextView) course.findViewById(R.id.recommend_course_discount_tv_title)).getText().toString());
    }
}
