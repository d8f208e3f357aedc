package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** share: the share button of a post opens the share sheet; 复制链接 puts the post's link from the server on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void copyLinkPutsThePostsLinkOnTheClipboard() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000461", "Snow line", "Up the pass");
        JobSetup.logIn("13800000462");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Up the pass"));
        shown.findViewById(R.id.common_comment_panel_ll_share_container).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        JobSetup.tapInList(shown, R.id.share_recycler_view, "复制链接");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(TestApp.server().url() + "/a/" + postId, String.valueOf(clip.getPrimaryClip().getItemAt(0).getText()));
    }
}
