package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.IntentUtils;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.common.model.entity.BlogDetailResult;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;
import com.ss.android.evvidex.publish.view.RatingStarView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import platform.http.responsehandler.JsonResponseHandler;

/**
 * The publishing jobs' refusals: an edit or a critique the server refuses (its post is gone), and a critique and a
 * video the app itself holds back (a work left unrated, no category); each time the screen stays, says why, and the
 * server holds nothing new.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishRefusalsJobTest {
    private static boolean authored;

    @BeforeClass
    public static void server() {
        TestApp.server().addVideoCategory("山景");
        System.setProperty("bduploader.url", TestApp.server().url() + "/vod/upload");
    }

    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    private static int worksOfMe() throws Exception {
        return PublishPhotoJobTest.get("/misc/site/" + AccountManager.INSTANCE.getUserId() + "/works").get("count").getAsInt();
    }

    /** Deletes the post as its author does, through the app's own request. */
    private static void delete(String postId) {
        AtomicBoolean done = new AtomicBoolean();
        FeedHttpAgent.deleteBlogData(postId, new JsonResponseHandler<com.ss.android.evvidex.common.entity.DeleBlogResultEntity>() {
            @Override
            public void success(com.ss.android.evvidex.common.entity.DeleBlogResultEntity data) {
                done.set(true);
            }
        });
        TestApp.await("the post is deleted", done::get);
    }

    /** The reviewer picks the work of that post if any (scrolling on as far as needed), then the first works of
     * others up to five, and goes on: the write screen, title and intro filled in. */
    private static Activity writeCritique(String first) throws Exception {
        Activity pick = TestApp.open(PhotographyCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotographyCommentActivity.class).putExtra("referer", "page_test"));
        RecyclerView works = pick.findViewById(R.id.photography_comment_rv);
        TestApp.await("the works to critique", () -> works.getAdapter() != null && works.getAdapter().getItemCount() >= 5);
        PhotographyCommentAdapter shown = (PhotographyCommentAdapter) works.getAdapter();
        int picked = 0;
        for (int i = 0; first != null && picked == 0; i++) {
            int row = i;
            TestApp.await("more works to critique", () -> shown.getItems().size() > row || shown.isNoMoreData());
            assertTrue("the work is offered", i < shown.getItems().size());
            if (first.equals(postAt(works, i))) picked = tap(works, i);
        }
        for (int i = 0; picked < 5; i++) {
            if (!postAt(works, i).equals(first)) picked += tap(works, i);
        }
        pick.findViewById(R.id.publish_draggable_tv_next).performClick();
        TestApp.idle();
        Activity write = TestApp.follow(pick);
        ((EditText) write.findViewById(R.id.ph_comment_title_et)).setText("五幅山景作品点评");
        ((EditText) write.findViewById(R.id.ph_comment_description_et)).setText("光线与构图");
        return write;
    }

    /** The post whose work the row shows (scrolled to). */
    @SuppressWarnings("unchecked")
    private static String postAt(RecyclerView works, int row) {
        works.scrollToPosition(row);
        TestApp.idle();
        return ((BaseViewHolder<PostCard>) works.findViewHolderForAdapterPosition(row)).getItem().post_id;
    }

    private static int tap(RecyclerView works, int row) {
        works.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.photography_comment_checkbox_container).performClick();
        return 1;
    }

    /** Rates (unless 0) and comments the work in that row of the write screen. */
    private static void review(Activity write, int row, float stars) {
        RecyclerView rated = write.findViewById(R.id.photography_comment_publish_rv);
        rated.scrollToPosition(row);
        TestApp.idle();
        View item = rated.findViewHolderForAdapterPosition(row).itemView;
        if (stars > 0) ((RatingStarView) item.findViewById(R.id.photography_comment_publish_item_unfold_star)).setStarMark(stars, true);
        ((EditText) item.findViewById(R.id.photography_comment_publish_item_professor_input_et)).setText("地平线可再低一些");
    }

    private static void fiveWorksOfOthers() throws Exception {
        if (authored) return;
        PublishPhotoJobTest.login("13700006103");
        for (int i = 1; i <= 5; i++) {
            PublishPhotoJobTest.publishPhoto("山景" + i);
            PublishPhotoJobTest.works(i);
        }
        authored = true;
    }

    /** Catches: a refused edit check still closing the screen / posting the edit, not saying the server's reason, or leaving publish disabled. */
    @Test
    public void editOfAPostDeletedMeanwhileIsRefusedAndTheScreenStays() throws Exception {
        PublishPhotoJobTest.login("13700006101");
        Activity from = PublishPhotoJobTest.publishPhoto("原稿");
        String postId = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().get("post_id").getAsString();
        AtomicReference<BlogDetailResult> detail = new AtomicReference<>();
        DetailHttpAgent.getBlogDetailData(postId, new JsonResponseHandler<BlogDetailResult>() {
            @Override
            public void success(BlogDetailResult data) {
                detail.set(data);
            }
        });
        TestApp.await("the post's detail", () -> detail.get() != null);
        IntentUtils.startPhotoEditActivity(from, (PageRefer) from, detail.get().post);
        Activity edit = TestApp.follow(from);
        ((EditText) edit.findViewById(R.id.photo_publish_rich_title)).setText("改稿");
        delete(postId); // gone meanwhile (another page or phone of the author)

        edit.findViewById(R.id.tv_publish).performClick();
        TestApp.await("the server's reason", () -> "作品不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the edit screen stays", edit.isFinishing());
        assertTrue("publish can be tapped again", edit.findViewById(R.id.tv_publish).isEnabled());
        assertNull("no edit upload starts", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals("nothing is (re)posted", 0, worksOfMe());
    }

    /** Catches: the app's own check of every work's score before sending (a work without stars would be sent). */
    @Test
    public void critiqueWithAnUnratedWorkIsHeldBackBeforeSending() throws Exception {
        fiveWorksOfOthers();
        PublishPhotoJobTest.login("13700006102");
        Activity write = writeCritique(null);
        RecyclerView rated = write.findViewById(R.id.photography_comment_publish_rv);
        int last = rated.getAdapter().getItemCount() - 1;
        for (int i = 1; i <= last; i++) review(write, i, i == last ? 0 : 4f);
        write.findViewById(R.id.photography_comment_tv_submit).performClick();
        TestApp.idle();
        assertEquals("还没给这个作品没打分呢～", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertEquals("no critique reaches the server", 0, worksOfMe());
    }

    /** Catches: a critique the server refuses (a picked work deleted meanwhile) being taken as published or its reason not shown. */
    @Test
    public void critiqueOfAWorkDeletedMeanwhileIsRefused() throws Exception {
        fiveWorksOfOthers();
        PublishPhotoJobTest.login("13700006104");
        PublishPhotoJobTest.publishPhoto("将删的作品");
        String gone = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().get("post_id").getAsString();
        PublishPhotoJobTest.login("13700006105");
        Activity write = writeCritique(gone); // its work picked first, then four more
        RecyclerView rated = write.findViewById(R.id.photography_comment_publish_rv);
        for (int i = 1; i < rated.getAdapter().getItemCount(); i++) review(write, i, 4f);
        PublishPhotoJobTest.login("13700006104");
        delete(gone);
        PublishPhotoJobTest.login("13700006105");

        write.findViewById(R.id.photography_comment_tv_submit).performClick();
        TestApp.await("the server's reason", () -> ShadowToast.showedToast("作品不存在或已删除")); // the app's other screens may toast later
        assertFalse("the write screen stays", write.isFinishing());
        assertNull("no article opens", shadowOf(write).getNextStartedActivity());
        assertEquals("the server holds no critique", 0, worksOfMe());
    }

    /** Catches: the video screen's own rule that a video needs a category (without one it would go on to upload). */
    @Test
    public void videoWithoutACategoryIsHeldBackBeforeUploading() throws Exception {
        PublishPhotoJobTest.login("13700006106");
        Activity publish = PublishVideoJobTest.pickVideo("lake.mp4");
        View tags = publish.findViewById(R.id.create_blog_ll_common_tag_first_level_container);
        TestApp.await("the operators' categories", () -> PublishVideoJobTest.withText(tags, "山景") != null);
        ((EditText) publish.findViewById(R.id.publish_video_submit_et_title)).setText("雨后的山谷");

        android.app.Dialog shown = ShadowDialog.getLatestDialog(); // a tip an earlier screen left, if any
        publish.findViewById(R.id.publish_video_submit_tv_submit).performClick();
        TestApp.idle();
        assertEquals("请再添加1-2个分类", ShadowToast.getTextOfLatestToast());
        assertSame("no upload is asked for", shown, ShadowDialog.getLatestDialog());
        assertFalse(publish.isFinishing());
        assertEquals("no video reaches the server", 0, worksOfMe());
    }
}
