package com.ss.android.evvidex.mine.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.publish.controller.PublishPhotoJobTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * photo_movie: the history-works page lists the user's works (the server's answer, no error toast); the user takes
 * one of them as the cover of their page (UserPageCoverImageActivity, as the history-works page opens it) and
 * confirms; the server then shows that work's image as the user's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoMovieJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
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
