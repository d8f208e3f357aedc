package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.comment.image.CommentLargeImageActivity;
import com.ss.android.evvidex.comment.rich.GifContainerView;
import com.ss.android.evvidex.common.net.Pager;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.detail.model.CommentListResultModel;
import com.ss.android.evvidex.detail.model.DetailHttpAgent;
import com.ss.android.evvidex.publish.controller.PublishPhotoJobTest;
import com.ss.android.evvidex.publish.pick.SimpleImagePickActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.http.responsehandler.JsonResponseHandler;

/** comment: a viewer writes a comment under a post; it reaches the server and shows in the post's comment list, also when opened again. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void aWrittenCommentIsKeptAndShownUnderThePost() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000091", "Old bridge", "Stone arches");
        JobSetup.logIn("13800000092");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Stone arches"));
        shown.findViewById(R.id.detail_comment_panel_fl_entry).performClick();
        TestApp.idle();
        android.view.View box = null;
        for (android.view.View d : JobSetup.dialogs(shown)) if (d.findViewById(R.id.comment_edittext) != null) box = d;
        assertTrue("the comment box opens", box != null);
        ((EditText) box.findViewById(R.id.comment_edittext)).setText("Lovely light on the arches");
        box.findViewById(R.id.btn_submit).performClick();
        JobSetup.await("the comment counted", () -> JobSetup.texts(shown).contains("评论 1"));
        shown.findViewById(R.id.common_comment_panel_ll_comment).performClick(); // goes down to the comments
        JobSetup.await("the comment in the list", () -> JobSetup.texts(shown).contains("Lovely light on the arches"));

        BlogDetailActivity again = JobSetup.openPost(postId);
        JobSetup.await("the page", () -> JobSetup.texts(again).contains("Stone arches"));
        again.findViewById(R.id.common_comment_panel_ll_comment).performClick();
        JobSetup.await("the kept comment", () -> JobSetup.texts(again).contains("Lovely light on the arches"));
    }

    /** A reply: tapping someone's comment opens the box to answer it; the answer shows under that comment. */
    @Test
    public void aReplyShowsUnderTheCommentItAnswers() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000093", "Fishing boats", "Nets drying");
        JobSetup.logIn("13800000094");
        BlogDetailActivity first = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(first).contains("Nets drying"));
        write(first, "Which harbour is this?");
        JobSetup.logIn("13800000093"); // the author answers
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Nets drying"));
        shown.findViewById(R.id.common_comment_panel_ll_comment).performClick();
        JobSetup.await("the comment", () -> JobSetup.texts(shown).contains("Which harbour is this?"));
        JobSetup.tapText(shown.getWindow().getDecorView(), "Which harbour is this?");
        android.view.View box = null;
        for (android.view.View d : JobSetup.dialogs(shown)) if (d.findViewById(R.id.comment_edittext) != null) box = d;
        assertTrue("the reply box opens", box != null);
        ((EditText) box.findViewById(R.id.comment_edittext)).setText("Port Isaac, at dawn");
        box.findViewById(R.id.btn_submit).performClick();
        JobSetup.await("the reply", () -> JobSetup.texts(shown).contains("Port Isaac, at dawn"));
        java.util.List<String> texts = JobSetup.texts(shown);
        assertTrue(texts.toString(), texts.indexOf("Port Isaac, at dawn") > texts.indexOf("Which harbour is this?"));
    }

    /** A comment with a picture picked from the album: it shows in the list with its picture, which opens large. */
    @Test
    public void aCommentWithAPictureShowsItAndOpensItLarge() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000095", "Lighthouse keeper", "Last night on duty");
        String photo = PublishPhotoJobTest.putPhoto("keeper.jpg", 300, 200, 0x336699); // a photo the user took
        JobSetup.logIn("13800000096");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Last night on duty"));
        shown.findViewById(R.id.detail_comment_panel_fl_entry).performClick();
        TestApp.idle();
        android.view.View box = null;
        for (android.view.View d : JobSetup.dialogs(shown)) if (d.findViewById(R.id.comment_edittext) != null) box = d;
        box.findViewById(R.id.comment_dialog_iv_image_icon).performClick();
        TestApp.idle();
        android.content.Intent pick = shadowOf(shown).getNextStartedActivityForResult().intent;
        assertEquals(SimpleImagePickActivity.class.getName(), pick.getComponent().getClassName());
        android.app.Activity album = TestApp.open(SimpleImagePickActivity.class, pick);
        PublishPhotoJobTest.tickPhotos(album, 1); // the newest photo of the phone's album
        shadowOf(shown).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        TestApp.idle();
        ((EditText) box.findViewById(R.id.comment_edittext)).setText("My grandfather kept it too");
        box.findViewById(R.id.btn_submit).performClick();
        JobSetup.await("the comment counted", () -> JobSetup.texts(shown).contains("评论 1"));

        BlogDetailActivity again = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(again).contains("Last night on duty"));
        again.findViewById(R.id.common_comment_panel_ll_comment).performClick();
        JobSetup.await("the comment", () -> JobSetup.texts(again).contains("My grandfather kept it too"));
        android.view.View picture = find(again.getWindow().getDecorView(), GifContainerView.class);
        assertTrue("the comment's picture shows", picture != null && picture.isShown());
        picture.performClick();
        TestApp.idle();
        android.app.Activity large = TestApp.follow(again);
        assertEquals(CommentLargeImageActivity.class, large.getClass());
        assertEquals("the sender's own copy", photo, large.getIntent().getStringExtra("url"));

        CommentListResultModel[] kept = new CommentListResultModel[1]; // what others get: the picture on the server
        DetailHttpAgent.INSTANCE.getCommentListV4(new Pager(), postId, 0, new JsonResponseHandler<CommentListResultModel>() {
            @Override
            public void success(CommentListResultModel r) {
                kept[0] = r;
            }
        });
        JobSetup.await("the server's list", () -> kept[0] != null);
        String url = kept[0].commentList.get(0).images.get(0).getSource().getL();
        assertTrue(url, url.startsWith(TestApp.server().url()));
    }

    private static android.view.View find(android.view.View v, Class<?> type) {
        if (type.isInstance(v) && v.getVisibility() == android.view.View.VISIBLE) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View hit = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static void write(BlogDetailActivity shown, String text) {
        shown.findViewById(R.id.detail_comment_panel_fl_entry).performClick();
        TestApp.idle();
        for (android.view.View d : JobSetup.dialogs(shown)) {
            if (d.findViewById(R.id.comment_edittext) == null) continue;
            ((EditText) d.findViewById(R.id.comment_edittext)).setText(text);
            d.findViewById(R.id.btn_submit).performClick();
        }
        JobSetup.await("the comment sent", () -> JobSetup.texts(shown).contains("评论 1"));
    }
}
