package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
