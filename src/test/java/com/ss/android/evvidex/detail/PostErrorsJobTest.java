package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity;
import com.ss.android.evvidex.feed.model.FeedHttpAgent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.detail.model.CommentListResultModel;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.detail.model.PostCommentResultModel;

import platform.http.responsehandler.JsonResponseHandler;

/** view_picture / comment error paths: a deleted post, a comment on a post deleted meanwhile, a blank comment, a picture without Exif. */
@RunWith(RobolectricTestRunner.class)
public class PostErrorsJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @After
    public void signOut() {
        AccountManager.instance().clear();
    }

    /** Catches: a failed detail load not turned into the page's error state (spinner left, or a page built from nothing). */
    @Test
    public void aDeletedPostShowsTheServersRefusalAndTheErrorState() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13600007501", "Gone pier", "Washed away");
        delete(postId);
        ShadowToast.reset();
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the refusal", () -> "作品不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(JobSetup.texts(shown).toString(), JobSetup.texts(shown).contains("出错了,点击刷新"));
        assertNull("no post page is built", shown.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    /** Catches: a refused comment left in the list and the count (the fake comment not taken back), or the refusal not told. */
    @Test
    public void aCommentOnAPostDeletedMeanwhileIsRefusedAndTakenBack() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13600007502", "Last ferry", "Leaving at ten");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Leaving at ten"));
        delete(postId); // as from another device, while the page stays open
        View box = commentBox(shown);
        ((EditText) box.findViewById(R.id.comment_edittext)).setText("Missed it by a minute");
        ShadowToast.reset();
        box.findViewById(R.id.btn_submit).performClick();
        JobSetup.await("the refusal", () -> "作品不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        TestApp.idle();
        assertFalse(JobSetup.texts(shown).toString(), JobSetup.texts(shown).contains("评论 1"));
        assertFalse(JobSetup.texts(shown).toString(), JobSetup.texts(shown).contains("Missed it by a minute"));
    }

    /** Catches: the send button's blank check (trim) lost, so a comment of spaces could be sent. */
    @Test
    public void aBlankCommentCannotBeSent() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13600007503", "Quiet lane", "Moss on the wall");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Moss on the wall"));
        View box = commentBox(shown);
        EditText input = box.findViewById(R.id.comment_edittext);
        input.setText("   ");
        TestApp.idle();
        assertFalse("spaces alone are not sendable", box.findViewById(R.id.btn_submit).isEnabled());
        input.setText(" Green ");
        TestApp.idle();
        assertTrue("a real comment is sendable", box.findViewById(R.id.btn_submit).isEnabled());
    }

    /** Catches: deleting one's own comment not reaching the server, or the comment staying on the page. */
    @Test
    public void deletingOwnCommentRemovesItFromTheServerAndThePage() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13600007504", "Red kite", "Over the ridge");
        JobSetup.logIn("13600007505");
        Object[] sent = new Object[1];
        DetailHttpAgent.postComment(postId, "Wrong photo, sorry", "0", "0", "", "", null, null, new JsonResponseHandler<PostCommentResultModel>() {
            @Override
            public void success(PostCommentResultModel r) {
                sent[0] = r;
            }
        });
        JobSetup.await("the comment", () -> sent[0] != null);
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Over the ridge"));
        shown.findViewById(R.id.common_comment_panel_ll_comment).performClick();
        JobSetup.await("the comment shown", () -> JobSetup.texts(shown).contains("Wrong photo, sorry"));
        View mine = textView(shown.getWindow().getDecorView(), "Wrong photo, sorry");
        while (!mine.isLongClickable() && mine.getParent() instanceof View) mine = (View) mine.getParent();
        mine.performLongClick();
        TestApp.idle();
        JobSetup.tapText(JobSetup.dialogWith(shown, "删除"), "删除");
        ShadowToast.reset();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        JobSetup.await("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(JobSetup.texts(shown).toString(), JobSetup.texts(shown).contains("Wrong photo, sorry"));
        CommentListResultModel[] left = new CommentListResultModel[1];
        DetailHttpAgent.INSTANCE.getCommentListV4(new Pager(), postId, 0, new JsonResponseHandler<CommentListResultModel>() {
            @Override
            public void success(CommentListResultModel r) {
                left[0] = r;
            }
        });
        JobSetup.await("the server's list", () -> left[0] != null);
        assertEquals("the server holds no comment", 0, left[0].commentList.size());
    }

    /** Catches: a picture without Exif (a screenshot, an edited export) answered as an error instead of "无". */
    @Test
    public void aPictureWithoutExifShowsNoParameters() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13600007506", "Screenshot of a map", "No camera here");
        JobSetup.logIn("13600007507");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("No camera here"));
        shown.findViewById(R.id.tv_navigation_right).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        JobSetup.tapInList(shown, R.id.share_other_recycler_view, "图片参数");
        JobSetup.await("the parameters", () -> JobSetup.dialogs(shown).stream().anyMatch(d -> JobSetup.texts(d).contains("无")));
    }

    private static View textView(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View hit = textView(((android.view.ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static View commentBox(BlogDetailActivity shown) {
        shown.findViewById(R.id.detail_comment_panel_fl_entry).performClick();
        TestApp.idle();
        for (View d : JobSetup.dialogs(shown)) if (d.findViewById(R.id.comment_edittext) != null) return d;
        throw new AssertionError("the comment box did not open");
    }

    /** Deletes the signed-in author's post as the feed's delete does. */
    private static void delete(String postId) {
        Object[] out = new Object[1];
        FeedHttpAgent.deleteBlogData(postId, new JsonResponseHandler<DeleBlogResultEntity>() {
            @Override
            public void success(DeleBlogResultEntity r) {
                out[0] = r;
            }
        });
        JobSetup.await("the delete", () -> out[0] != null);
    }
}
