package com.ss.android.evvidex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.evvidex.common.model.bean.FeedCard;
import com.ss.android.evvidex.common.model.bean.ModelKt;
import com.ss.android.evvidex.common.model.entity.FeedListResult;
import com.ss.android.evvidex.common.util.JsonUtil;

import com.ss.android.evvidex.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A feed answer becomes FeedCards whose typed card matches each item's type. */
@RunWith(RobolectricTestRunner.class)
public class FeedCardParseTest {
    private static final String ANSWER = "{\"result\":\"SUCCESS\",\"more\":false,\"feedList\":["
            + "{\"type\":\"post\",\"entry\":{\"post_id\":\"101\",\"author_id\":\"7\",\"title\":\"Dawn\",\"favorites\":3,"
            + "\"images\":[{\"img_id\":11,\"user_id\":7,\"width\":800,\"height\":600}],\"site\":{\"site_id\":\"7\",\"name\":\"Ann\"}}},"
            + "{\"type\":\"video\",\"entry\":{\"vid\":\"v9\",\"title\":\"Sea\"}},"
            + "{\"type\":\"site\",\"entry\":{\"site_id\":\"8\",\"name\":\"Bo\",\"images\":[{\"img_id\":12,\"user_id\":8,\"width\":600,\"height\":400}]}},"
            + "{\"type\":\"tag\",\"entry\":{\"tag_id\":\"5\",\"tag_name\":\"street\",\"posts\":20}},"
            + "{\"type\":\"event-recom\",\"entry\":{\"tag_id\":\"6\",\"tag_name\":\"contest\",\"prize_desc\":\"cup\"}},"
            + "{\"type\":\"banner\",\"entry\":{\"url\":\"https://x/1\"}},"
            + "{\"type\":\"unknown-kind\",\"entry\":{\"a\":1}}]}";

    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void eachTypeFillsItsCard() {
        FeedListResult result = JsonUtil.fromJson(ANSWER, FeedListResult.class);
        assertEquals(7, result.feedList.size());
        for (FeedCard card : result.feedList) {
            ModelKt.fromType(card);
        }
        FeedCard post = result.feedList.get(0);
        assertTrue(post.isPost());
        assertEquals("101", post.postCard.post_id);
        assertEquals("Ann", post.postCard.getSiteName());
        assertEquals("11", post.postCard.getImages().get(0).getImg_id());
        assertEquals(1, post.postCard.mItemList.size());
        assertNull(post.entry);

        FeedCard video = result.feedList.get(1);
        assertTrue(video.isVideo());
        assertEquals("v9", video.videoCard.vid);

        assertEquals("8", result.feedList.get(2).siteCard.site_id);
        assertEquals(1, result.feedList.get(2).siteCard.mItemList.size());
        assertEquals("street", result.feedList.get(3).tagCard.getTag_name());
        assertEquals("cup", result.feedList.get(4).eventCard.prize_desc);
        assertEquals("https://x/1", result.feedList.get(5).bannerCard.getUrl());

        FeedCard unknown = result.feedList.get(6);
        assertNotNull("an unknown type keeps its raw entry", unknown.entry);
        assertNull(unknown.postCard);
    }
}
