package com.ss.android.evvidex.detail.controller;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem;
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.wallpaper.Posts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Events: a user joins a photo contest by publishing a work under the contest's topic; the event page (opened as
 * the feeds open it, by the event's id and name) shows the contest's title and the work among its entries.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void joinedWorkShowsOnTheEventPage() throws Exception {
        long eventId = TestApp.server().addEvent("城市夜色", "城市夜色摄影大赛", "拍下你的城市夜晚",
                System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        SignedIn.as("13900001901");
        String postId = Posts.picture("霓虹街角", 120, 80, "城市夜色");

        EventPageActivity page = TestApp.open(EventPageActivity.class,
                EventPageActivity.makeIntent("test", String.valueOf(eventId), "城市夜色"));
        View root = page.getWindow().getDecorView();
        TestApp.await("the event's title", () -> SignedIn.textView(root, "城市夜色摄影大赛") != null);
        TestApp.await("the joined work", () -> works(page).contains(postId));
        assertEquals(1, works(page).size());
    }

    /** Links that name an event only by its title (no id) look it up by name: the name travels URL-encoded. */
    @Test
    public void eventNamedWithoutIdOpensByName() {
        TestApp.server().addEvent("雨中街拍", "雨中街拍挑战", "雨天的城市", System.currentTimeMillis() + 24 * 3600 * 1000L);
        EventPageActivity page = TestApp.open(EventPageActivity.class, EventPageActivity.makeIntent("test", null, "雨中街拍"));
        View root = page.getWindow().getDecorView();
        TestApp.await("the event's title", () -> SignedIn.textView(root, "雨中街拍挑战") != null);
    }

    /** Ids of the works the event's shown lists hold. */
    private static List<String> works(EventPageActivity page) {
        List<String> ids = new ArrayList<>();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (!f.isAdded()) continue;
            for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                if (!(tab instanceof EventListFragmentNew) || tab.getView() == null) continue;
                RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
                for (MultiplePostStaggeredItem item : ((PostListStaggeredAdapter) list.getAdapter()).getData()) {
                    if (item.getPostCard() != null && !ids.contains(item.getPostCard().post_id)) ids.add(item.getPostCard().post_id);
                }
            }
        }
        return ids;
    }
}
