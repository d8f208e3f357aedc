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

/** search: the words the user types find the posts the server holds that contain them. */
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

    @Test
    public void wordsThatMatchNothingShowTheNoResultState() throws Exception {
        FeedData.logIn("13800001702");
        FeedData.publish("Lighthouse in the rain");
        View results = search("volcano");
        FeedData.awaitText(results, "宇宙中搜索不到");
        assertFalse(FeedData.shows(results, "Lighthouse in the rain"));
    }
}
