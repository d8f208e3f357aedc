package com.ss.android.evvidex.find;

import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.PageReferKt;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.find.controller.SearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * search: the search page shows the open events and the circles as hot searches, and the photographers' board; the
 * words the user types find the posts, videos and courses the server holds that contain them, each under its tab,
 * and stay in the search history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Opens the search screen, types the words and presses the keyboard's enter key; returns the results view. */
    private static View search(String words) {
        SearchActivity search = TestApp.open(SearchActivity.class, SearchActivity.makeIntent(RuntimeEnvironment.getApplication(),
                PageReferKt.newRefer("page_home", "", null, "")));
        EditText input = search.findViewById(R.id.search_input_view);
        input.setText(words);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        return search.findViewById(R.id.search_result_view);
    }

    @Test
    public void typedWordsFindTheMatchingPost() throws Exception {
        FeedData.logIn("13800001701");
        FeedData.publish("Glacier walk in spring");
        FeedData.publish("City market at noon");
        View results = search("glacier");
        FeedData.awaitText(results, "Glacier walk in spring");
        assertFalse(FeedData.shows(results, "City market at noon"));
    }

    /** Taps the tab that shows this title in the results (tab views take taps without a click listener). */
    private static void tapTab(View results, String title) {
        FeedData.awaitText(results, title);
        View v = com.ss.android.evvidex.common.app.UserSteps.find(results, title);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        com.ss.android.evvidex.TestApp.idle();
    }

    @Test
    public void hotSearchesAndBoardsShowAndTheTabsFindVideosAndCourses() throws Exception {
        com.ss.android.evvidex.TestApp.server().addEvent("晨跑纪实", "晨跑纪实摄影赛", "城市清晨", System.currentTimeMillis() + 86400000L);
        FeedData.logIn("13800001703");
        FeedData.publish("Harbor cranes at dawn", "HarborWatch");
        com.ss.android.evvidex.detail.VideoWatchJobTest.video("v1703a", "Tripod basics for night shots");
        long course = com.ss.android.evvidex.detail.VideoWatchJobTest.video("v1703b", "Tripod lesson one");
        com.ss.android.evvidex.TestApp.server().addCourse(course, "early_shooting", "getting_start");
        FeedData.logIn("13800001704");
        SearchActivity search = com.ss.android.evvidex.TestApp.open(SearchActivity.class, SearchActivity.makeIntent(RuntimeEnvironment.getApplication(),
                PageReferKt.newRefer("page_home", "", null, "")));
        View page = search.getWindow().getDecorView();
        FeedData.awaitText(page, "晨跑纪实摄影赛");
        FeedData.awaitText(page, "HarborWatch");
        FeedData.awaitText(page, "根据近期作品热度排名，每日更新"); // the photographers' board, with its photographers
        FeedData.awaitText(page, "关注");

        EditText input = search.findViewById(R.id.search_input_view);
        input.setText("tripod");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        View results = search.findViewById(R.id.search_result_view);
        tapTab(results, "视频");
        FeedData.awaitText(results, "Tripod basics for night shots");
        tapTab(results, "教程");
        FeedData.awaitText(results, "Tripod lesson one");

        SearchActivity again = com.ss.android.evvidex.TestApp.open(SearchActivity.class, SearchActivity.makeIntent(RuntimeEnvironment.getApplication(),
                PageReferKt.newRefer("page_home", "", null, "")));
        FeedData.awaitText(again.findViewById(R.id.history_wordwrapview), "tripod"); // the search history
    }

    /** The view of the tab's page of this type after its tab is tapped. */
    private static View tab(View results, String title, Class<?> page) throws Exception {
        Thread.sleep(450); // tab taps come apart, as a user's do
        tapTab(results, title);
        return FeedData.fragmentView(((SearchActivity) results.getContext()).getSupportFragmentManager(), page);
    }

    @Test
    public void eachTabListsTheMatchesOfItsKind() throws Exception {
        FeedData.logIn("13800001705"); // 用户1705
        FeedData.publish("Aurora over the fjord");
        com.ss.android.evvidex.detail.VideoWatchJobTest.video("v1705a", "Aurora timelapse");
        long course = com.ss.android.evvidex.detail.VideoWatchJobTest.video("v1705b", "Aurora lesson one");
        TestApp.server().addCourse(course, "early_shooting", "getting_start");
        FeedData.logIn("13800001706");
        boolean[] renamed = {false};
        com.ss.android.evvidex.setting.model.SettingHttpAgent.patchUserName("Aurora chaser", new platform.http.responsehandler.SimpleJsonResponseHandler() {
            @Override
            public void success() {
                renamed[0] = true;
            }
        });
        TestApp.await("the rename", () -> renamed[0]);
        FeedData.logIn("13800001707");
        View results = search("aurora");
        View images = tab(results, "图片", com.ss.android.evvidex.find.controller.SearchImageListFragment.class);
        FeedData.awaitText(images, "Aurora over the fjord");
        assertFalse(FeedData.shows(images, "Aurora timelapse"));
        FeedData.awaitText(tab(results, "视频", com.ss.android.evvidex.find.controller.SearchVideoListFragment.class), "Aurora timelapse");
        FeedData.awaitText(tab(results, "教程", com.ss.android.evvidex.find.controller.SearchCourseListFragment.class), "Aurora lesson one");
        FeedData.awaitText(tab(results, "用户", com.ss.android.evvidex.find.controller.SearchUserListFragment.class), "Aurora chaser");

        results = search("1705"); // the digits of a name: that user, and no video (the video tab's empty state)
        FeedData.awaitText(tab(results, "用户", com.ss.android.evvidex.find.controller.SearchUserListFragment.class), "用户1705");
        FeedData.awaitText(tab(results, "视频", com.ss.android.evvidex.find.controller.SearchVideoListFragment.class), "宇宙中搜索不到");
    }

    /**
     * Catches: words searched while the image tab's search for the words before is still on its way dropped, so the
     * tab keeps those other words' pictures.
     */
    @Test
    public void theImageTabShowsTheWordsSearchedLast() throws Exception {
        FeedData.logIn("13800001708");
        FeedData.publish("Pelican at the pier");
        FeedData.publish("Heron in the reeds");
        FeedData.publish("Egret on the mudflat");
        FeedData.logIn("13800001709");
        View results = search("pelican");
        View images = tab(results, "图片", com.ss.android.evvidex.find.controller.SearchImageListFragment.class);
        FeedData.awaitText(images, "Pelican at the pier");
        EditText input = ((SearchActivity) results.getContext()).findViewById(R.id.search_input_view);
        input.setText("heron");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        input.setText("egret"); // the heron search is still on its way (the main thread hasn't run)
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        FeedData.awaitText(images, "Egret on the mudflat");
        assertFalse(FeedData.shows(images, "Heron in the reeds"));
    }

    @Test
    public void wordsThatMatchNothingShowTheNoResultState() throws Exception {
        FeedData.logIn("13800001702");
        FeedData.publish("Lighthouse in the rain");
        View results = search("volcano");
        FeedData.awaitText(results, "宇宙中搜索不到");
        assertFalse(FeedData.shows(results, "Lighthouse in the rain"));
        FeedData.awaitText(tab(results, "图片", com.ss.android.evvidex.find.controller.SearchImageListFragment.class), "宇宙中搜索不到");
        FeedData.awaitText(tab(results, "视频", com.ss.android.evvidex.find.controller.SearchVideoListFragment.class), "宇宙中搜索不到");
        FeedData.awaitText(tab(results, "教程", com.ss.android.evvidex.find.controller.SearchCourseListFragment.class), "宇宙中搜寻不到");
        FeedData.awaitText(tab(results, "用户", com.ss.android.evvidex.find.controller.SearchUserListFragment.class), "宇宙中搜寻不到");
    }
}
