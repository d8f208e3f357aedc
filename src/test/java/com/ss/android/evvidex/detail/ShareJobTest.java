package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.WeChatHost;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;
import com.ss.android.evvidex.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;
import platform.social.WbEntryActivity;

/**
 * share: the share button of a post opens the share sheet; 复制链接 puts the post's link from the server on the clipboard;
 * a share to WeChat, Weibo or QQ reaches that app (its SDK's stand-in, or the WeChat app the SDK calls, whose answer
 * the app takes) and the server counts it.
 */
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

    /** The "more" sheet's second row (the post's other choices) sizes each choice to 4.5 a row, so several show side by side. */
    @Test
    public void theOtherChoicesShowSideBySide() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000467", "Salt flats", "Mirror sky");
        JobSetup.logIn("13800000468");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Mirror sky"));
        shown.findViewById(R.id.tv_navigation_right).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        androidx.recyclerview.widget.RecyclerView row = JobSetup.dialogs(shown).stream()
                .map(d -> (androidx.recyclerview.widget.RecyclerView) d.findViewById(R.id.share_other_recycler_view))
                .filter(r -> r != null && r.getChildCount() > 0).findFirst().get();
        View first = row.getChildAt(0);
        assertEquals("one choice is 1/4.5 of the row", row.getWidth() / 4.5f, first.getWidth(), 1f);
        assertTrue("a second choice shows beside the first", row.getChildCount() > 1 && row.getChildAt(1).getLeft() < row.getWidth());
    }

    @Test
    public void aShareReachesEachPlatformAndIsCounted() throws Exception {
        TestApp.startApp(); // this user has QQ and WeChat on the phone (the host's)
        String postId = JobSetup.picturePost("13800000463", "Frost on the fence", "Early morning");
        JobSetup.logIn("13800000464");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Early morning"));
        while (shadowOf(shown).getNextStartedActivity() != null) ; // the screens opened before (the start's)
        java.util.Map<String, Intent> started = new HashMap<>(); // the screens opened: the Weibo SDK's
        for (String platform : new String[]{"微信好友", "微博", "QQ好友"}) {
            Thread.sleep(450); // the share button takes one tap in 400 ms
            shown.findViewById(R.id.common_comment_panel_ll_share_container).performClick();
            TestApp.idle();
            JobSetup.focusDialogs(shown);
            View sheet = JobSetup.dialogWith(shown, platform);
            sheet.findViewById(R.id.rl_link).performClick(); // the post's link, not the long picture
            JobSetup.tapText(sheet, platform);
            if (platform.equals("微信好友")) { // WeChat gets the link, sends it and answers the app
                JobSetup.await("the share in WeChat", () -> shadowOf(shown).peekNextStartedActivity() != null);
                assertTrue(String.valueOf(shadowOf(shown).peekNextStartedActivity().getExtras()),
                        String.valueOf(shadowOf(shown).peekNextStartedActivity().getExtras()).contains("Frost on the fence"));
                WXEntryActivity answered = WeChatHost.answer(shown);
                assertTrue("the app took WeChat's answer and went back to the post", answered.isFinishing());
            }
        }
        for (Intent i; (i = shadowOf(shown).getNextStartedActivity()) != null; ) started.put(i.getComponent().getClassName(), i);
        assertTrue(started.keySet().toString(), started.containsKey(WbEntryActivity.class.getName()));
        JsonObject[] post = new JsonObject[1];
        JobSetup.await("three shares counted", () -> {
            HttpAgent.get(String.format(Urls.TC_USER_GET_POST, postId), new HashMap<>(), new JsonResponseHandler<JsonObject>() {
                @Override
                public void success(JsonObject o) {
                    post[0] = o;
                }
            });
            return post[0] != null && post[0].get("shares").getAsInt() == 3;
        });
    }

    /**
     * The sheet's first choice, the long picture (made from the post's pictures and its link's QR code), shows in the
     * sheet once made, with the platforms and 取消 still shown below it, and reaches WeChat as a picture.
     */
    @Test
    public void theLongPictureShowsOnceMadeAndReachesWeChat() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000465", "Dune shadows", "Late sun");
        JobSetup.logIn("13800000466");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Late sun"));
        while (shadowOf(shown).getNextStartedActivity() != null) ;
        shown.findViewById(R.id.common_comment_panel_ll_share_container).performClick();
        TestApp.idle();
        JobSetup.focusDialogs(shown);
        View sheet = JobSetup.dialogWith(shown, "微信好友");
        android.widget.ImageView picture = sheet.findViewById(R.id.iv_picture);
        JobSetup.await("the long picture shown", () -> picture.getDrawable() != null); // the user waits for it
        TestApp.idle();
        assertTrue("the platforms and 取消 show below the picture", sheet.findViewById(R.id.share_recycler_view).getHeight() > 0
                && sheet.findViewById(R.id.cancel_btn).getHeight() > 0);
        JobSetup.tapText(sheet, "微信好友");
        JobSetup.await("the share in WeChat", () -> shadowOf(shown).peekNextStartedActivity() != null);
        Intent sent = shadowOf(shown).peekNextStartedActivity();
        assertEquals("a picture", com.tencent.mm.opensdk.modelmsg.WXMediaMessage.IMediaObject.TYPE_IMAGE, sent.getIntExtra("_wxapi_sendmessagetowx_req_media_type", 0));
        assertTrue("the app took WeChat's answer", WeChatHost.answer(shown).isFinishing());
    }
}
