package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.feed.FeedData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * report: on another user's post the viewer opens "more", taps 举报 and a reason; the app thanks them and the server
 * keeps the report, so the post leaves the reporter's feed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void reportingAPostWithAReasonReachesTheServer() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000471", "Night market", "Lanterns");
        JobSetup.logIn("13800000472");
        assertTrue(FeedData.feedHas(postId));

        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Lanterns"));
        shown.findViewById(R.id.tv_navigation_right).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        JobSetup.tapInList(shown, R.id.share_other_recycler_view, "举报");
        JobSetup.tapText(JobSetup.dialogWith(shown, "垃圾广告"), "垃圾广告");
        JobSetup.await("the answer", () -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("a reported post leaves the reporter's feed", FeedData.feedHas(postId));
    }

    /** The server takes reports only from logged-in users: a logged-out viewer's report is refused, told, and kept from the server. */
    @Test
    public void aLoggedOutReportIsRefusedAndTheDialogStays() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000473", "Tram depot", "Rails at dusk");
        com.ss.android.evvidex.common.app.AccountDeleteHelper.INSTANCE.logout();
        TestApp.idle();

        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Rails at dusk"));
        shown.findViewById(R.id.tv_navigation_right).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        JobSetup.tapInList(shown, R.id.share_other_recycler_view, "举报");
        ShadowToast.reset();
        JobSetup.tapText(JobSetup.dialogWith(shown, "色情低俗"), "色情低俗");
        JobSetup.await("the server's refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue("the report dialog stays open", JobSetup.dialogs(shown).stream().anyMatch(d -> d.findViewById(R.id.btn_report_type_1) != null));
        assertTrue("the post stays in the feed", FeedData.feedHas(postId));
    }
}
