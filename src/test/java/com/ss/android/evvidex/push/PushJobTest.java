package com.ss.android.evvidex.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.mine.SignedIn;
import com.ss.android.evvidex.push.model.PushTestReceiver;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

/**
 * A push message arrives (as the push client hands it to the app's message service), shows as a notification, and
 * a tap on it opens the post its link names, through the app's main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void tappedNotificationOpensThePost() throws Exception {
        TestApp.startApp();
        SignedIn.as("13800000451");
        String postId = UserSteps.textPost("海边的傍晚", "潮水退去后的沙滩", null);
        Application app = RuntimeEnvironment.getApplication();
        JSONObject message = new JSONObject().put("id", 7001).put("title", "你关注的人发布了新作品")
                .put("text", "海边的傍晚").put("open_url", "evvidex://page?type=post&id=" + postId);
        Intent arrived = new Intent("com.ss.android.aliyun.message").setPackage(app.getPackageName())
                .putExtra("message_type", 1).putExtra("message_obj", message.toString()).putExtra("message_from", 9);
        ResolveInfo service = app.getPackageManager().resolveService(arrived, 0);
        assertNotNull("no service takes push messages", service);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), arrived)
                .create().startCommand(0, 1);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("你关注的人发布了新作品", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        SignedIn.forgetStartedScreens();
        Activity route = TestApp.open(Class.forName(tap.getComponent().getClassName()).asSubclass(Activity.class), tap);
        assertTrue("the notification's screen stays open", route.isFinishing());
        Activity main = TestApp.follow(route);
        assertEquals(MainActivity.class, main.getClass());
        Activity post = TestApp.follow(main);
        UserSteps.showsTextPost(post, postId, "用户0451");
    }

    /** The receiver for test pushes is registered for the app's own broadcasts only. */
    @Test
    public void testPushReceiverTakesNoOtherAppsBroadcasts() {
        TestApp.startApp();
        PushTestReceiver.register();
        int registered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.hasAction(PushTestReceiver.ACTION)) {
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags & Context.RECEIVER_NOT_EXPORTED);
                registered++;
            }
        }
        assertEquals(1, registered);
    }
}
