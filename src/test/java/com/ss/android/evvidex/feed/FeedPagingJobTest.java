package com.ss.android.evvidex.feed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** feed_recommend paging: scrolling down loads the next pages and appends them, each post once. */
@RunWith(RobolectricTestRunner.class)
public class FeedPagingJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    /** Catches: the pager not reset or not advanced (a page asked twice: repeats, a page never asked: gaps), or a page replacing the list. */
    @Test
    public void scrollingDownAppendsTheNextPagesWithoutRepeats() throws Exception {
        FeedData.logIn("13600007511");
        Set<String> mine = new HashSet<>();
        for (int i = 1; i <= 45; i++) { // more than two pages of 20
            FeedCard card = FeedData.publish(String.format("Tide pool %02d", i)).post_list.get(0);
            com.ss.android.evvidex.common.model.bean.ModelKt.fromType(card);
            mine.add(card.postCard.post_id);
        }
        Activity main = TestApp.open(MainActivity.class.getName());
        RecommendFragment recommend = recommend(((FragmentActivity) main).getSupportFragmentManager());
        FeedData.await("the first page", () -> recommend.getMFeedListAdapter().getItems().size() > 0);
        RecyclerView list = recommend.getMRecyclerView();
        FeedData.await("all my posts", () -> {
            list.scrollBy(0, 20000); // as a user swipes to the end
            return ids(recommend).containsAll(mine);
        });
        List<String> shown = ids(recommend);
        assertEquals("each post once: " + shown, new HashSet<>(shown).size(), shown.size());
    }

    private static RecommendFragment recommend(androidx.fragment.app.FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            RecommendFragment in = f instanceof RecommendFragment ? (RecommendFragment) f : f.isAdded() ? recommend(f.getChildFragmentManager()) : null;
            if (in != null) return in;
        }
        return null;
    }

    private static List<String> ids(RecommendFragment feed) {
        List<String> out = new ArrayList<>();
        for (FeedCard c : new ArrayList<>(feed.getMFeedListAdapter().getItems())) {
            if (c != null && c.postCard != null) out.add(c.postCard.post_id);
        }
        return out;
    }
}
