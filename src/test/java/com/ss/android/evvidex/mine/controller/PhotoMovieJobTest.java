package com.ss.android.evvidex.mine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.feed.FeedData;
import com.ss.android.evvidex.feed.controller.RecommendFragment;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity;
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListActivity;
import com.ss.android.evvidex.publish.view.manager.SelectMusicActivity;
import com.ss.android.evvidex.publish.controller.PublishPhotoJobTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * photo_movie: a photo movie (photos published to a music) is made and watched; and the history-works page lists the
 * user's works (the server's answer, no error toast); the user takes one of them as the cover of their page
 * (UserPageCoverImageActivity, as the history-works page opens it) and confirms; the server then shows that work's
 * image as the user's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoMovieJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /**
     * photo_movie: from the main screen's 卡点视频 entry the user picks two photos, then a music of the library in the
     * music picker (it plays the photos as a movie to that music), and publishes; the server keeps the post with its
     * music, the author's works on the me tab open it in the music-album list, and another user taps it in the
     * recommend feed and watches it on the music-album screen.
     */
    @Test
    public void makesAPhotoMovieAndAnotherUserWatchesIt() throws Exception {
        long music = TestApp.server().addMusic("Sea Breeze", "Mira");
        PublishPhotoJobTest.login("13800000018");
        PublishPhotoJobTest.putPhoto("sea.jpg", 640, 480, 0x336699);
        PublishPhotoJobTest.putPhoto("sky.jpg", 480, 640, 0x993366);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        Activity picker = PublishPhotoJobTest.pickPhotos(PublishPhotoJobTest.openPublishEntry(main, main.getString(R.string.publish_entry_beat)), 2);
        assertEquals(SelectMusicActivity.class, picker.getClass());
        RecyclerView musics = picker.findViewById(R.id.recyclerview_hot_music);
        TestApp.await("the library's musics", () -> UserSteps.texts(musics).contains("Sea Breeze"));
        UserSteps.tap(musics, "Sea Breeze");
        assertEquals("Sea Breeze", ((TextView) picker.findViewById(R.id.tv_music_name)).getText().toString());
        picker.findViewById(R.id.layout_add_music_save).performClick();
        Activity publish = TestApp.follow(picker);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("海边的一天");
        PublishPhotoJobTest.publishAndUpload(publish);
        JsonObject post = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals(2, post.getAsJsonArray("images").size());
        assertEquals(music, post.getAsJsonObject("music").get("music_id").getAsLong());

        MainActivity mine = (MainActivity) TestApp.open(MainActivity.class.getName()); // the author taps it on the me tab
        mine.findViewById(R.id.vg_mine).performClick();
        RecyclerView works = mine.findViewById(R.id.user_home_new_works_rv);
        TestApp.await("the author's works", () -> works.isShown() && works.getChildCount() > 0);
        Thread.sleep(450); // taps 400 ms apart
        works.getChildAt(0).performClick();
        Activity album = TestApp.follow(mine);
        assertEquals(MusicAlbumEventListActivity.class, album.getClass());
        FeedData.awaitText(album.getWindow().getDecorView(), "@Sea Breeze");

        FeedData.logIn("13800000019");
        Activity home = TestApp.open(MainActivity.class.getName());
        View feed = FeedData.fragmentView(((FragmentActivity) home).getSupportFragmentManager(), RecommendFragment.class);
        FeedData.awaitText(feed, "海边的一天");
        FeedData.tap(feed, "海边的一天");
        Activity watch = TestApp.follow(home);
        assertEquals(HomeMusicAlbumDetailActivity.class, watch.getClass());
        FeedData.awaitText(watch.getWindow().getDecorView(), "Sea Breeze");
    }

    @Test
    public void takesAWorkAsThePageCover() throws Exception {
        PublishPhotoJobTest.login("13800000012");
        Activity from = PublishPhotoJobTest.publishPhoto("城市夜景");
        Activity history = TestApp.open(UserHistoryWorksActivity.class, UserHistoryWorksActivity.makeIntent((PageRefer) from));
        RecyclerView works = history.findViewById(R.id.common_recyclerview); // the works to take a cover from: the server's answer
        TestApp.await("the user's works", () -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
        assertNotEquals("服务器异常，请稍候重试", ShadowToast.getTextOfLatestToast());
        JsonObject work = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        String imgId = work.getAsJsonArray("images").get(0).getAsJsonObject().get("img_id").getAsString();
        AtomicReference<BlogDetailResult> detail = new AtomicReference<>();
        DetailHttpAgent.getBlogDetailData(work.get("post_id").getAsString(), new JsonResponseHandler<BlogDetailResult>() {
            @Override
            public void success(BlogDetailResult data) {
                detail.set(data);
            }
        });
        PublishPhotoJobTest.waitFor(() -> detail.get() != null);

        Activity cover = TestApp.open(UserPageCoverImageActivity.class,
                UserPageCoverImageActivity.makeIntent((PageRefer) from, detail.get().post, null));
        cover.findViewById(R.id.bt_confirm).performClick();
        PublishPhotoJobTest.waitFor(cover::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());

        JsonObject site = PublishPhotoJobTest.get("/misc/site/" + AccountManager.INSTANCE.getUserId()).getAsJsonObject("site");
        assertTrue(site.toString(), site.get("coverUrl").getAsString().contains("/" + imgId + ".jpg"));
    }
}
