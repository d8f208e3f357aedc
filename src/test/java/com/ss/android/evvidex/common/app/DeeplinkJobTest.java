package com.ss.android.evvidex.common.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.mine.SignedIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link opened outside the app (evvidex://...?type=post&id=N): the system hands it to the app's link screen, which
 * routes it to the post's page and closes; the post the server holds shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeeplinkJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void linkFromOutsideOpensThePost() throws Exception {
        TestApp.startApp();
        SignedIn.as("13800000441");
        String postId = UserSteps.textPost("港口日出", "清晨的码头和渔船", null);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("evvidex://page?type=post&id=" + postId))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no screen takes the link", handler);
        assertEquals(SSLocalBridgeActivity.class.getName(), handler.activityInfo.name);
        link.setClassName(RuntimeEnvironment.getApplication(), handler.activityInfo.name);
        SignedIn.forgetStartedScreens();

        SSLocalBridgeActivity bridge = TestApp.open(SSLocalBridgeActivity.class, link);
        assertTrue("the link screen stays open", bridge.isFinishing());
        Activity post = TestApp.follow(bridge);
        UserSteps.showsTextPost(post, postId, "用户0441");
    }
}
