package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.google.gson.JsonObject;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.http.Urls;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;
import platform.social.WbEntryActivity;

/**
 * share: the share button of a post opens the share sheet; 复制链接 puts the post's link from the server on the clipboard;
 * a share to WeChat, Weibo or QQ reaches that app (its SDK's stand-in, or the WeChat app the SDK calls) and the server
 * counts it.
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

    @Test
    public void aShareReachesEachPlatformAndIsCounted() throws Exception {
        TestApp.startApp();
        installed("com.tencent.mobileqq", null); // this user has QQ and WeChat on the phone
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        installed("com.tencent.mm", new Signature((String) certificate.get(null))); // as the WeChat SDK checks WeChat
        String postId = JobSetup.picturePost("13800000463", "Frost on the fence", "Early morning");
        JobSetup.logIn("13800000464");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Early morning"));
        for (String platform : new String[]{"微信好友", "微博", "QQ好友"}) {
            Thread.sleep(450); // the share button takes one tap in 400 ms
            shown.findViewById(R.id.common_comment_panel_ll_share_container).performClick();
            TestApp.idle();
            JobSetup.focusDialogs(shown);
            View sheet = JobSetup.dialogWith(shown, platform);
            sheet.findViewById(R.id.rl_link).performClick(); // the post's link, not the long picture
            JobSetup.tapText(sheet, platform);
        }
        java.util.Map<String, Intent> started = new HashMap<>(); // the screens opened: the WeChat app's, the Weibo SDK's
        for (Intent i; (i = shadowOf(shown).getNextStartedActivity()) != null; ) started.put(i.getComponent().getClassName(), i);
        Intent toWeChat = started.get("com.tencent.mm.plugin.base.stub.WXEntryActivity"); // what the WeChat SDK hands WeChat
        assertTrue(started.keySet().toString(), toWeChat != null && String.valueOf(toWeChat.getExtras()).contains("Frost on the fence"));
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

    private static void installed(String app, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        if (signature != null) info.signatures = new Signature[]{signature};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
