package com.ss.android.evvidex.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailActivity;
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem;
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.find.controller.HomeCircleActivity;
import com.ss.android.evvidex.main.controller.HomeDiscoverFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * discover: the find tab shows the hot circles; its "hot circles" header opens the circles page with their posts. It
 * builds its other sections from what the server holds (free courses, recruiting tasks, wallpapers); the recruiting
 * header opens the recruiting list, and a task there its detail with the task's requirement, whose 了解供稿 opens the
 * page that tells of contributing and lists the open tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void findTabShowsHotCirclesAndOpensTheCirclesPage() throws Exception {
        FeedData.logIn("13800001801");
        FeedData.join(FeedData.publish("Dunes under a full moon", "DesertNights"));
        Activity main = TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_find).performClick();
        View screen = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), HomeDiscoverFragment.class);
        FeedData.awaitText(screen, "DesertNights");
        FeedData.rowWith(screen, "热门圈子").findViewById(R.id.home_discover_head_more).performClick();
        Activity circles = TestApp.follow(main);
        assertTrue(circles instanceof HomeCircleActivity);
        FeedData.awaitText(circles.getWindow().getDecorView(), "Dunes under a full moon");
    }

    /** Scrolls the screen's lists down until the text shows. */
    private static void seek(View screen, String text) {
        for (int i = 0; i < 30 && !FeedData.shows(screen, text); i++) {
            scroll(screen);
            com.ss.android.evvidex.TestApp.idle();
        }
        FeedData.awaitText(screen, text);
    }

    private static void scroll(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) ((androidx.recyclerview.widget.RecyclerView) v).scrollBy(0, 300);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) scroll(((android.view.ViewGroup) v).getChildAt(i));
    }

    @Test
    public void findTabShowsCoursesRecruitingAndWallpapersAndOpensATask() throws Exception {
        FeedData.logIn("13800001802");
        String lanterns = FeedData.publish("Lanterns on the river", "LanternFest").post_list.get(0).entry.getAsJsonObject().get("post_id").getAsString();
        com.ss.android.evvidex.TestApp.server().addWallpaper(Long.parseLong(lanterns), "节日");
        long course = com.ss.android.evvidex.detail.VideoWatchJobTest.video("v1802a", "Shooting lanterns at night");
        com.ss.android.evvidex.TestApp.server().addCourse(course, "early_shooting", "getting_start");
        com.ss.android.evvidex.TestApp.server().addEvent("contribution", "灯会供稿", "灯会供稿任务", "横图，夜景为主", System.currentTimeMillis() + 3 * 86400000L);
        FeedData.logIn("13800001803");
        Activity main = TestApp.open(MainActivity.class.getName());
        main.findViewById(R.id.vg_find).performClick();
        View screen = FeedData.fragmentView(((FragmentActivity) main).getSupportFragmentManager(), HomeDiscoverFragment.class);
        FeedData.awaitText(screen, "热门圈子");
        seek(screen, "摄影课程");
        seek(screen, "灯会供稿任务");
        FeedData.rowWith(screen, "招募").findViewById(R.id.home_discover_head_more).performClick();
        Activity recruiting = TestApp.follow(main);
        View list = recruiting.getWindow().getDecorView();
        FeedData.awaitText(list, "灯会供稿任务");
        com.ss.android.evvidex.common.app.UserSteps.tap(list, "灯会供稿任务");
        Activity task = TestApp.follow(recruiting);
        FeedData.awaitText(task.getWindow().getDecorView(), "横图，夜景为主");
        task.findViewById(R.id.detail_publish).performClick(); // a user who doesn't contribute yet learns how
        TestApp.idle();
        com.ss.android.evvidex.detail.JobSetup.tapText(com.ss.android.evvidex.detail.JobSetup.dialogWith((FragmentActivity) task, "了解供稿"), "了解供稿");
        String intro = com.ss.android.evvidex.common.app.WebSteps.page((com.ss.android.evvidex.common.app.WebViewActivity) TestApp.follow(task));
        assertTrue(intro, intro.contains("了解供稿") && intro.contains("灯会供稿任务"));
        seek(screen, "精选壁纸");
    }

    /**
     * Catches: a filter tapped while the list of the filter tapped before is still on its way dropped, so the task's
     * works list keeps that other filter's works under the new filter's highlight.
     */
    @Test
    public void aTasksWorksFollowTheFilterTappedLast() throws Exception {
        FeedData.logIn("13800001804");
        long taskId = com.ss.android.evvidex.TestApp.server().addEvent("contribution", "桥头灯会", "桥头灯会供稿任务", "竖图，灯笼为主", System.currentTimeMillis() + 3 * 86400000L);
        ContributionTaskDetailActivity task = TestApp.open(ContributionTaskDetailActivity.class,
                ContributionTaskDetailActivity.makeIntent(String.valueOf(taskId), "page_recruit_list", false));
        View root = task.getWindow().getDecorView();
        FeedData.awaitText(root, "竖图，灯笼为主");
        com.ss.android.evvidex.common.app.UserSteps.tap(root, task.getString(R.string.contribution_task_detail_tab_work));
        TestApp.idle();
        String work = FeedData.postId(FeedData.publish("Lanterns by the bridge", "桥头灯会")); // sent in meanwhile
        root.findViewById(R.id.contribution_task_detail_work_filter_nominated).performClick();
        Thread.sleep(450); // taps 400 ms apart; the 入围 list is still on its way (the main thread hasn't run)
        root.findViewById(R.id.contribution_task_detail_work_filter_all).performClick();
        RecyclerView works = root.findViewById(R.id.contribution_task_detail_work_content);
        TestApp.await("the task's works under 全部", () -> {
            for (MultiplePostStaggeredItem item : ((PostListStaggeredAdapter) works.getAdapter()).getData()) {
                if (item.getPostCard() != null && work.equals(item.getPostCard().post_id)) return true;
            }
            return false;
        });
    }
}
