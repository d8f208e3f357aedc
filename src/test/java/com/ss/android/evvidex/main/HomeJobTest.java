package com.ss.android.evvidex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.main.model.HomeHttpAgent;
import com.ss.android.evvidex.main.model.NavigateV2ResultModel;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import platform.http.responsehandler.JsonResponseHandler;

/**
 * The home shell: the main screen shows the home tabs the server names; under 推荐 the user opens the channel editor,
 * picks two circles' channels, saves, and the server keeps the picks; each channel lists only its circle's posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void picksACircleChannelOnTheHomePage() throws Exception {
        SignedIn.as("13800000201");
        UserSteps.textPost("夜空", "银河", "星空");
        UserSteps.textPost("晨雾", "湖面", "湖畔");
        UserSteps.textPost("日常", "随手", null);
        TestApp.startApp(); // after the circle exists: the start keeps the home channels the server names then

        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        TestApp.await("the home tabs", () -> UserSteps.find(root, "关注") != null);
        View more = root.findViewById(R.id.iv_show_more_tags);
        assertNotNull(UserSteps.texts(root).toString(), more);
        more.performClick();
        TestApp.idle();
        View edit = root.findViewById(R.id.tv_edit_channel);
        assertNotNull("channel editor shown", edit);
        edit.performClick();
        TestApp.idle();
        UserSteps.tap(root.findViewById(R.id.view_main_user_channel_pickable), "星空");
        Thread.sleep(500); // the button takes one tap in 400 ms
        UserSteps.tap(root.findViewById(R.id.view_main_user_channel_pickable), "湖畔");
        Thread.sleep(500);
        edit.performClick();

        String done = main.getString(R.string.tc_edit);
        TestApp.await("the save", () -> done.contentEquals(((android.widget.TextView) edit).getText()));
        NavigateV2ResultModel[] kept = {null};
        HomeHttpAgent.INSTANCE.getListNavigateV2(new JsonResponseHandler<NavigateV2ResultModel>() {
            @Override
            public void success(NavigateV2ResultModel m) {
                kept[0] = m;
            }
        });
        TestApp.await("the channels the server keeps", () -> kept[0] != null);
        assertEquals(3, kept[0].getSelected().size());
        assertEquals("星空", kept[0].getSelected().get(1).name);
        TestApp.idle();
        // Each channel lists its circle's posts, and only those.
        View tabs = root.findViewById(R.id.view_tc_sliding_tab_layout);
        UserSteps.tap(tabs, "星空");
        TestApp.await("星空's posts", () -> shownPageHas(root, "夜空") && !shownPageHas(root, "晨雾") && !shownPageHas(root, "日常"));
        UserSteps.tap(tabs, "湖畔");
        TestApp.await("湖畔's posts", () -> shownPageHas(root, "晨雾") && !shownPageHas(root, "夜空") && !shownPageHas(root, "日常"));

        // The user takes the channel out again: the app keeps its channel list for whoever opens the home next.
        Thread.sleep(500);
        edit.performClick();
        TestApp.idle();
        UserSteps.tap(root.findViewById(R.id.view_main_user_channel_picked), "星空");
        Thread.sleep(500);
        edit.performClick();
        TestApp.await("the channel taken out", () -> done.contentEquals(((android.widget.TextView) edit).getText())
                && UserSteps.find(root.findViewById(R.id.view_tc_sliding_tab_layout), "星空") == null);
    }

    /** Whether the channel page the tabs selected shows the text (the host draws no frame, so the pager's scroll stays). */
    private static boolean shownPageHas(View root, String text) {
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.view_home_tab_recommend_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth() && UserSteps.find(page, text) != null) return true;
        }
        return false;
    }

    /** The channel editor marks the channel the home page shows. */
    @Test
    public void theChannelEditorMarksTheShownChannel() throws Exception {
        SignedIn.as("13800000203");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        TestApp.await("the home tabs", () -> UserSteps.find(root, "关注") != null);
        root.findViewById(R.id.iv_show_more_tags).performClick();
        TestApp.idle();
        android.widget.TextView shown = (android.widget.TextView) UserSteps.find(root.findViewById(R.id.view_main_user_channel_picked), "推荐");
        assertNotNull(UserSteps.texts(root).toString(), shown);
        assertEquals(main.getResources().getColor(R.color.theme_1), shown.getCurrentTextColor());
    }

    /** The user drags the home feed up: the top bar (the tabs and the search button) slides away. */
    @Test
    public void theTopBarSlidesAwayAsTheFeedMovesUp() throws Exception {
        SignedIn.as("13800000204");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        View root = main.getWindow().getDecorView();
        TestApp.await("the home tabs", () -> UserSteps.find(root, "关注") != null);
        View feed = root.findViewById(R.id.feed_recyclerview);
        long t = android.os.SystemClock.uptimeMillis();
        int[] ys = {900, 880, 800, 700};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE;
            feed.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, 300, ys[i], 0));
        }
        TestApp.idle();
        View bar = root.findViewById(R.id.fl_tab_line_container);
        assertTrue("the bar slid up", bar.getHeight() > 0
                && ((android.view.ViewGroup.MarginLayoutParams) bar.getLayoutParams()).topMargin == -bar.getHeight());
    }

    /** The bottom bar's messages tab shows its icon before the user first selects it. */
    @Test
    public void theMessagesTabShowsBeforeItIsSelected() throws Exception {
        SignedIn.as("13800000202");
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        com.airbnb.lottie.LottieAnimationView tab = main.findViewById(R.id.iv_dynamic);
        TestApp.await("the messages tab's animation", () -> tab.getComposition() != null);
        assertTrue("the tab has a size and draws its icon (a layer of the animation)",
                tab.getWidth() > 0 && tab.getHeight() > 0 && !tab.getComposition().getLayers().isEmpty());
    }
}
