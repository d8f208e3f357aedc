package com.ss.android.evvidex.circle;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.circle.controller.CircleCategoryActivity;
import com.ss.android.evvidex.circle.controller.SimpleOperationDialogFragment;
import com.ss.android.evvidex.detail.controller.TagPageActivity;
import com.ss.android.evvidex.feed.FeedData;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** circle: a user joins a circle on its page, and the circle then shows under "my circles". */
@RunWith(RobolectricTestRunner.class)
public class CircleJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @After
    public void signOut() {
        com.ss.android.evvidex.common.app.AccountManager.instance().clear();
    }

    @Test
    public void joinedCircleShowsInMyCircles() throws Exception {
        FeedData.logIn("13800002101");
        JsonObject post = FeedData.publish("Stars over the ridge", "NightOwlsClub").post_list.get(0).entry.getAsJsonObject();
        JsonObject tag = post.getAsJsonArray("tags").get(0).getAsJsonObject();
        FeedData.logIn("13800002102");
        Activity page = TestApp.open(TagPageActivity.class,
                TagPageActivity.makeIntent("test", tag.get("tag_id").getAsString(), tag.get("tag_name").getAsString()));
        View header = page.findViewById(R.id.tag_header_layout);
        FeedData.awaitText(header, page.getString(R.string.join));
        FeedData.tap(header, page.getString(R.string.join));
        FeedData.awaitText(header, page.getString(R.string.joined));
        Activity mine = TestApp.open(CircleCategoryActivity.class,
                CircleCategoryActivity.makeIntent("test", CircleCategoryActivity.DEFAULT_TAB_MY_CIRCLE)
                        .setClass(page, CircleCategoryActivity.class));
        FeedData.awaitText(mine.getWindow().getDecorView(), "NightOwlsClub");
        View row = FeedData.rowWith(mine.getWindow().getDecorView(), "NightOwlsClub");
        android.widget.ImageView avatar = row.findViewById(R.id.item_circle_avatar);
        FeedData.await("the circle's avatar", () -> avatar.getDrawable() != null);
        View name = row.findViewById(R.id.item_circle_name); // beside a small avatar
        assertTrue(name.getWidth() + "x" + name.getHeight(), name.isShown() && name.getWidth() > 0 && name.getHeight() > 0);
        com.ss.android.evvidex.account.login.Steps.tap(row);
        assertTrue(TestApp.follow(mine) instanceof TagPageActivity);
    }

    /** From the me tab's 我的圈子: the discover tab lists the operators' categories and the first one's circles; a circle joined in another category shows under my circles. */
    @Test
    public void circleJoinedFromDiscoverTabShowsInMyCircles() throws Exception {
        FeedData.logIn("13600007534");
        long ridge = tagId(FeedData.publish("Peaks at dawn", "RidgeWalkers"));
        long heron = tagId(FeedData.publish("Heron at the pond", "HeronWatch"));
        TestApp.server().addCircleToCategory(ridge, "风光");
        TestApp.server().addCircleToCategory(heron, "生态");
        FeedData.logIn("13600007535");
        Activity main = TestApp.open(com.ss.android.evvidex.main.controller.MainActivity.class.getName());
        main.findViewById(R.id.vg_mine).performClick();
        FeedData.awaitText(main.getWindow().getDecorView(), "我的圈子");
        com.ss.android.evvidex.mine.SignedIn.forgetStartedScreens();
        FeedData.tap(main.getWindow().getDecorView(), "我的圈子");
        Activity circles = TestApp.follow(TestApp.follow(main)); // through the link bridge
        View root = circles.getWindow().getDecorView();
        FeedData.tap(root, "发现圈子");
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) circles).getSupportFragmentManager();
        View discover = FeedData.fragmentView(fm, com.ss.android.evvidex.circle.controller.CircleDiscoverTabFragment.class);
        FeedData.awaitText(discover, "RidgeWalkers");
        FeedData.tap(discover, "生态");
        FeedData.await("the second category's circles", () -> FeedData.shows(discover, "HeronWatch") && !FeedData.shows(discover, "RidgeWalkers"));
        View row = FeedData.rowWith(discover, "HeronWatch");
        FeedData.tap(row, circles.getString(R.string.join));
        FeedData.awaitText(row, circles.getString(R.string.joined));
        FeedData.tap(root, "我的圈子");
        FeedData.awaitText(FeedData.fragmentView(fm, com.ss.android.evvidex.circle.controller.MyCircleTabFragment.class), "HeronWatch");
    }

    private static long tagId(com.ss.android.evvidex.publish.model.CreateBlogResultModel published) {
        return published.post_list.get(0).entry.getAsJsonObject().getAsJsonArray("tags").get(0).getAsJsonObject().get("tag_id").getAsLong();
    }

    /** Catches: a tap on "joined" not leaving (same state sent again, or the page not turned back), or the leave not kept by the server. */
    @Test
    public void tappingJoinedLeavesTheCircleForGood() throws Exception {
        FeedData.logIn("13600007531");
        com.ss.android.evvidex.publish.model.CreateBlogResultModel made = FeedData.publish("Kelp at low tide", "KelpForestClub");
        FeedData.logIn("13600007532");
        String tagId = String.valueOf(FeedData.join(made));
        Activity page = TestApp.open(TagPageActivity.class, TagPageActivity.makeIntent("test", tagId, "KelpForestClub"));
        View header = page.findViewById(R.id.tag_header_layout);
        FeedData.awaitText(header, page.getString(R.string.joined));
        FeedData.tap(header, page.getString(R.string.joined));
        FeedData.await("the page turned back to join", () -> shown(header, page.getString(R.string.join)) && !FeedData.shows(header, page.getString(R.string.joined)));

        Activity again = TestApp.open(TagPageActivity.class, TagPageActivity.makeIntent("test", tagId, "KelpForestClub"));
        View header2 = again.findViewById(R.id.tag_header_layout);
        FeedData.await("the server's state", () -> FeedData.shows(header2, "1 作品") && shown(header2, again.getString(R.string.join)));
        org.junit.Assert.assertFalse(FeedData.shows(header2, again.getString(R.string.joined)));
    }

    /** Picking a circle for a post: the circle search finds the circles by part of their name. */
    @Test
    public void circleSearchFindsTheCircleByName() throws Exception {
        FeedData.logIn("13600007533");
        FeedData.publish("Moss on the north wall", "MossHuntersGuild");
        Activity pick = TestApp.open(com.ss.android.evvidex.publish.circle.search.SearchCircleActivity.class,
                com.ss.android.evvidex.publish.circle.search.SearchCircleActivity.Companion.makeIntent("test", new com.ss.android.evvidex.publish.circle.PickCircleParam()));
        android.widget.EditText box = pick.findViewById(R.id.search_circle_et_search_box);
        box.setText("mosshunt");
        FeedData.awaitText(pick.findViewById(R.id.search_circle_rlv_result_list), "MossHuntersGuild");
    }

    /** Picking a circle for a post: a tap on 我加入的 bolds that tab and no longer the first one. */
    @Test
    public void circlePickerTabLeftIsNoLongerBold() throws Exception {
        FeedData.logIn("13600007542");
        Activity pick = TestApp.open(com.ss.android.evvidex.publish.circle.search.SearchCircleActivity.class,
                com.ss.android.evvidex.publish.circle.search.SearchCircleActivity.Companion.makeIntent("test", new com.ss.android.evvidex.publish.circle.PickCircleParam()));
        android.view.ViewGroup tabs = pick.findViewById(R.id.search_circle_fl_tab_title);
        android.widget.TextView first = (android.widget.TextView) ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        FeedData.await("the first tab bold", () -> first.getTypeface() != null && first.getTypeface().getStyle() == android.graphics.Typeface.BOLD);
        com.ss.android.evvidex.common.app.UserSteps.tap(tabs, "我加入的");
        android.widget.TextView joined = (android.widget.TextView) com.ss.android.evvidex.common.app.UserSteps.find(tabs, "我加入的");
        FeedData.await("我加入的 bold", () -> joined.getTypeface().getStyle() == android.graphics.Typeface.BOLD);
        org.junit.Assert.assertEquals("the tab left stays bold", android.graphics.Typeface.NORMAL, first.getTypeface().getStyle());
    }

    /** From 我的圈子's search: a word shows the circles named with it; a public one offers 加入 and joins; a tapped result opens that circle's page. */
    @Test
    public void circleSearchShowsTheCircleAndOpensIt() throws Exception {
        FeedData.logIn("13600007536");
        FeedData.publish("Lichen on granite", "LichenLovers");
        Activity circles = TestApp.open(CircleCategoryActivity.class,
                CircleCategoryActivity.makeIntent("test", CircleCategoryActivity.DEFAULT_TAB_MY_CIRCLE)
                        .setClass(org.robolectric.RuntimeEnvironment.getApplication(), CircleCategoryActivity.class));
        circles.findViewById(R.id.circle_category_navigation_search).performClick();
        Activity search = TestApp.follow(circles);
        ((android.widget.EditText) search.findViewById(R.id.search_et_search_box)).setText("lichen");
        FeedData.tap(search.getWindow().getDecorView(), search.getString(R.string.text_search));
        View results = search.findViewById(R.id.search_rv_content_result);
        FeedData.awaitText(results, "LichenLovers");
        View row = FeedData.rowWith(results, "LichenLovers");
        org.junit.Assert.assertTrue("the result row has a size", row.getHeight() > 0 && results.getHeight() > 0);
        FeedData.tap(row, search.getString(R.string.join));
        FeedData.awaitText(row, search.getString(R.string.joined));
        row.performClick();
        Activity page = TestApp.follow(search);
        org.junit.Assert.assertEquals(TagPageActivity.class, page.getClass());
        FeedData.awaitText(page.findViewById(R.id.tag_header_layout), "LichenLovers");
        FeedData.awaitText(page.findViewById(R.id.tag_header_layout), page.getString(R.string.joined));
    }

    /** Catches: the leave dialog, showing when the phone turns, not made again by the fragment manager: the app crashes instead of showing the page again. */
    @Test
    public void turningThePhoneWhileTheLeaveDialogShowsKeepsThePage() throws Exception {
        FeedData.logIn("13600007543");
        com.ss.android.evvidex.publish.model.CreateBlogResultModel made = FeedData.publish("Ferns after rain", "FernFinders");
        FeedData.logIn("13600007544");
        FeedData.join(made);
        org.robolectric.android.controller.ActivityController<CircleCategoryActivity> shown = org.robolectric.Robolectric.buildActivity(CircleCategoryActivity.class,
                CircleCategoryActivity.makeIntent("test", CircleCategoryActivity.DEFAULT_TAB_MY_CIRCLE)
                        .setClass(org.robolectric.RuntimeEnvironment.getApplication(), CircleCategoryActivity.class)).setup();
        View root = shown.get().getWindow().getDecorView();
        FeedData.awaitText(root, "FernFinders");
        com.ss.android.evvidex.account.login.Steps.tap(FeedData.rowWith(root, "FernFinders").findViewById(R.id.item_circle_more));
        FeedData.tap(FeedData.fragmentView(shown.get().getSupportFragmentManager(), SimpleOperationDialogFragment.class), "退出圈子");
        String message = shown.get().getString(R.string.common_circle_unfollow_text);
        FeedData.awaitText(FeedData.fragmentView(shown.get().getSupportFragmentManager(), com.ss.android.evvidex.detail.circle.LeaveCircleDialogFragment.class), message);
        shown.recreate();
        FeedData.awaitText(shown.get().getWindow().getDecorView(), "FernFinders");
    }

    /** Whether a shown text under the view is exactly this one. */
    private static boolean shown(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (shown(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
