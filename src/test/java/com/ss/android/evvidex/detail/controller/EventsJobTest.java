package com.ss.android.evvidex.detail.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.WebSteps;
import com.ss.android.evvidex.common.entity.EventDetailResultEntity;
import com.ss.android.evvidex.common.entity.EventEntity;
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip;
import com.ss.android.evvidex.feed.controller.EventVoteFragment;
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
 * the feeds open it, by the event's id and name) shows the contest's title and the work among its entries. An event
 * with an open vote shows its vote first.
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

    /** An event the organisers gave an open vote shows its 投票 tab first; tapped, it shows the vote's page of the event's works. */
    @Test
    public void openVoteShowsFirstWithItsPage() throws Exception {
        long eventId = TestApp.server().addEvent("星空", "星空摄影大赛", "拍下星空", System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        TestApp.server().addEventVote(eventId, System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        SignedIn.as("13900001902");
        Posts.picture("银河下的山", 120, 80, "星空");

        EventPageActivity page = TestApp.open(EventPageActivity.class,
                EventPageActivity.makeIntent("test", String.valueOf(eventId), "星空"));
        View root = page.getWindow().getDecorView();
        TestApp.await("the vote tab", () -> SignedIn.textView(root, "投票") != null);
        PagerSlidingTabStrip tabs = root.findViewById(R.id.detail_tab_psts);
        View first = tabs.getTabsContainer().getChildAt(0);
        assertEquals("投票", SignedIn.textView(first, "投票").getText().toString());
        first.performClick();
        TestApp.idle();
        EventVoteFragment vote = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            for (Fragment tab : f.isAdded() ? f.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                if (tab instanceof EventVoteFragment && tab.getView() != null) vote = (EventVoteFragment) tab;
            }
        }
        String shown = WebSteps.page((WebView) vote.getView().findViewById(R.id.event_vote_webview));
        assertTrue(shown, shown.contains("投票进行中") && shown.contains("银河下的山"));
    }

    /** An event's detail answer passes through a Bundle (as an intent's extras carry it) with its event. */
    @Test
    public void eventDetailTravelsInABundle() {
        EventDetailResultEntity detail = new EventDetailResultEntity();
        detail.event = new EventEntity();
        detail.event.title = "城市夜色摄影大赛";
        Bundle extras = new Bundle();
        extras.putSerializable("event", detail);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(EventsJobTest.class.getClassLoader());
        assertEquals("城市夜色摄影大赛", ((EventDetailResultEntity) read.getSerializable("event")).event.title);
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
