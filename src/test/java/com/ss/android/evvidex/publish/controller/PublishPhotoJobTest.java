package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.account.login.LoginState;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.PageRefer;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.entity.PhotoUpImageItem;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

/**
 * publish_photo: a logged-in user writes a title for a picked photo on the publish screen and taps publish; the
 * upload service the screen starts sends the image and the post, and the server then lists the work under the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPhotoJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** Lets the main thread run until the condition holds (answers come from the server thread). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Logs in by phone and the SMS code the server issued, through the app's own requests and LoginState. */
    public static void login(String phone) throws InterruptedException {
        AtomicReference<Boolean> sent = new AtomicReference<>();
        ThirdPartLoginHttpAgent.requestDynamicPassword(phone, new SimpleJsonResponseHandler() {
            @Override
            public void success() {
                sent.set(true);
            }
        });
        waitFor(() -> sent.get() != null);
        AtomicReference<LoginData> data = new AtomicReference<>();
        ThirdPartLoginHttpAgent.loginWithDynamicPasswrod(phone, TestApp.server().smsCode(phone), new JsonResponseHandler<LoginData>() {
            @Override
            public void success(LoginData d) {
                data.set(d);
            }
        });
        waitFor(() -> data.get() != null);
        LoginState.Companion.getInstance().loginSuccess(null, data.get(), null);
        assertTrue(AccountManager.INSTANCE.isLogin());
    }

    private static int mediaId;

    /** A real JPEG in the app's cache, as the album picks it (with its media id). */
    public static PhotoUpImageItem photo(String name, int w, int h) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        PhotoUpImageItem item = new PhotoUpImageItem();
        item.setFileId(String.valueOf(++mediaId));
        item.setFilePath(f.getAbsolutePath());
        item.mimeType = "image/jpeg";
        item.setFileSize(f.length());
        item.width = w;
        item.height = h;
        return item;
    }

    /** GET on the app's server, as JSON. */
    public static JsonObject get(String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(TestApp.server().url() + path).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Runs the service the screen started last, as the system would. */
    public static void runStartedService() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service started", next);
        Class<? extends Service> type = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
        Robolectric.buildService(type, next).create().startCommand(0, 1);
    }

    /** Publishes one picked photo with this title as the user does; returns the publish entry screen. */
    public static PhotoPublishStartActivity publishPhoto(String title) throws Exception {
        ConfigurationInfo gles2 = new ConfigurationInfo(); // the phone offers OpenGL ES 2, which the photo filters need
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles2);
        PhotoPublishStartActivity start = TestApp.open(PhotoPublishStartActivity.class,
                PhotoPublishStartActivity.makeIntent("page_test"));
        Fragment picker = null;
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalPhotoStartFragment) picker = f;
        }
        assertNotNull("the album page shows", picker);
        PhotoSelectedPram pram = new PhotoSelectedPram();
        pram.selectPhotoList.add(photo("sunset.jpg", 640, 480));
        NewPhotoCreatePublishActivity publish = TestApp.open(NewPhotoCreatePublishActivity.class,
                NewPhotoCreatePublishActivity.makeIntent((PageRefer) picker, pram));
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText(title);
        publish.findViewById(R.id.tv_publish).performClick();
        TestApp.idle();
        waitFor(publish::isFinishing); // the publish screen closes once the server accepted the check
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals("the home's follow tab opens", MainActivity.class.getName(), next.getComponent().getClassName());
        Published published = new Published();
        EventBus.getDefault().register(published);
        runStartedService();
        waitFor(() -> published.done);
        EventBus.getDefault().unregister(published);
        return start;
    }

    /** Hears the upload task's last word: the post is created. */
    public static class Published {
        volatile boolean done;

        public void onEvent(CreatePicBlogEvent e) {
            done = true;
        }
    }

    /** The works of the logged-in user on the server, once it holds that many. */
    public static JsonObject works(int count) throws Exception {
        String works = "/misc/site/" + AccountManager.INSTANCE.getUserId() + "/works";
        waitFor(() -> {
            try {
                return get(works).get("count").getAsInt() == count;
            } catch (Exception e) {
                return false;
            }
        });
        return get(works);
    }

    @Test
    public void publishesAPickedPhotoWithATitle() throws Exception {
        login("13800000016");
        publishPhoto("海边日落");
        JsonObject post = works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("海边日落", post.get("title").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }
}
