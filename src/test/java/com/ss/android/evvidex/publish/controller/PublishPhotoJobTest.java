package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.account.login.LoginData;
import com.ss.android.evvidex.account.login.LoginState;
import com.ss.android.evvidex.common.app.AccountManager;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent;
import com.ss.android.evvidex.common.model.bean.PostCard;
import com.ss.android.evvidex.contribution.controller.ContributionDetailActivity;
import com.ss.android.evvidex.filter.FilterManager;
import com.ss.android.evvidex.livePhoto.MotionPhotoActivity;
import com.ss.android.evvidex.location.SearchPoiActivity;
import com.ss.android.evvidex.main.controller.MainActivity;
import com.ss.android.evvidex.setting.model.ThirdPartLoginHttpAgent;
import com.ss.android.evvidex.splash.controller.SplashActivity;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

/**
 * publish_photo: from the main screen's publish entry a logged-in user picks two photos of the album (the phone's media
 * store lists them), writes a title, picks a place near the phone and taps publish; the upload service
 * the screen starts sends the images and the post, and the server then lists the work under the user.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishPhotoJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    /** A colour lookup table (8x8 tiles of 64x64, blue picks the tile) that warms a picture: red up, blue down. */
    static byte[] warmLookupTable() throws Exception {
        BufferedImage table = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB);
        for (int b = 0; b < 64; b++) {
            for (int r = 0; r < 64; r++) {
                for (int g = 0; g < 64; g++) {
                    table.setRGB(b % 8 * 64 + r, b / 8 * 64 + g, Math.min(255, r * 4 + 60) << 16 | g * 4 << 8 | Math.max(0, b * 4 - 60));
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(table, "png", png);
        return png.toByteArray();
    }

    /** The picture the server keeps at that address. */
    static BufferedImage picture(String url) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return ImageIO.read(r.body().byteStream());
        }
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

    /** A file the camera wrote, as the phone's media store lists it (in DCIM/Camera); returns its path. */
    public static String putInMediaStore(String name, String mime, int width, int height, long durationMs, byte[] bytes) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        row.put(MediaStore.MediaColumns.WIDTH, width);
        row.put(MediaStore.MediaColumns.HEIGHT, height);
        row.put(MediaStore.MediaColumns.SIZE, bytes.length);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        if (durationMs > 0) row.put(MediaStore.MediaColumns.DURATION, durationMs);
        ContentResolver phone = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = phone.insert(mime.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = phone.openOutputStream(uri)) {
            out.write(bytes);
        }
        try (Cursor c = phone.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** A JPEG photo of that size the camera took, in the phone's media store; returns its path. */
    public static String putPhoto(String name, int width, int height, int rgb) throws Exception {
        BufferedImage pixels = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) pixels.setRGB(x, y, rgb + (x * 255 / width));
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(pixels, "jpg", jpeg);
        return putInMediaStore(name, "image/jpeg", width, height, 0, jpeg.toByteArray());
    }

    /**
     * On the main screen the user closes the first start's guide (over the discover tab), opens the publish entries and
     * taps this one; returns the screen it leads to (through the link the entry opens).
     */
    public static Activity openPublishEntry(Activity main, String entry) throws Exception {
        UserSteps.dismissNewTabGuide(main, () -> false);
        View entries = main.findViewById(R.id.main_rl_entry_container);
        main.findViewById(R.id.vg_publish).performClick();
        TestApp.await("the publish entries", entries::isShown);
        UserSteps.tap(entries, entry);
        return TestApp.follow(TestApp.follow(main));
    }

    /** In the album (the publish entry's photo page): the user ticks the newest count photos and taps 确定; returns the next screen. */
    public static Activity pickPhotos(Activity start, int count) throws Exception {
        tickPhotos(start, count);
        return TestApp.follow(start);
    }

    /** In the album: the user ticks the newest count photos and taps 确定. */
    public static void tickPhotos(Activity start, int count) throws Exception {
        RecyclerView album = start.findViewById(R.id.rcv_local_album_list);
        TestApp.await("the album's photos", () -> album.getChildCount() >= count);
        for (int i = 0; i < count; i++) {
            album.getChildAt(i).findViewById(R.id.framelayout_select_pic).performClick();
            TestApp.idle();
            Thread.sleep(450); // the box takes one tap in 400 ms
        }
        start.findViewById(R.id.publish_draggable_tv_next).performClick();
        TestApp.idle();
    }

    /** The publish screen, one in its task, takes the Intent that this screen started, as the system hands it on. */
    static void handOn(Activity from, Activity publish) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(publish.getClass().getName(), next.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(publish, next);
        TestApp.idle();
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

    /** The user picks a new photo from the album and publishes it with this title; returns the album screen. */
    public static PhotoPublishStartActivity publishPhoto(String title) throws Exception {
        putPhoto("photo" + System.nanoTime() + ".jpg", 640, 480, 0x336699);
        PhotoPublishStartActivity start = TestApp.open(PhotoPublishStartActivity.class,
                PhotoPublishStartActivity.makeIntent("page_test", "CommonPostEntry"));
        Activity publish = pickPhotos(start, 1);
        assertTrue(publish.toString(), publish instanceof NewPhotoCreatePublishActivity);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText(title);
        publishAndUpload(publish);
        return start;
    }

    /** On the publish screen: the user taps publish; the upload service the screen starts sends the work. */
    public static void publishAndUpload(Activity publish) throws Exception {
        tapPublish(publish, R.id.tv_publish);
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals("the home's follow tab opens", MainActivity.class.getName(), next.getComponent().getClassName());
        upload();
    }

    /** On the publish screen: the user taps this publish button; the screen closes once the server accepted the check. */
    static void tapPublish(Activity publish, int button) throws Exception {
        Thread.sleep(450); // taps 400 ms apart
        publish.findViewById(button).performClick();
        TestApp.idle();
        waitFor(publish::isFinishing);
    }

    /** The upload service the publish screen started sends the work. */
    static void upload() throws Exception {
        Published published = new Published();
        EventBus.getDefault().register(published);
        runStartedService();
        waitFor(() -> published.done);
        EventBus.getDefault().unregister(published);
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

    /**
     * edit_photo: the user picks two photos; on the filter screen that opens (the editors put up a filter) they apply
     * the filter 暖阳 to the first, raise its exposure in the adjust panel and crop it to 9:16, swipe to the second and
     * crop it to 16:9, write the first's description in the photo editor the publish screen opens and publish; the
     * server keeps the first cropped to 9:16 and warmed, the second cropped to 16:9.
     */
    @Test
    public void editsAPhotoWithFilterAdjustmentAndCrop() throws Exception {
        TestApp.server().addFilter("胶片", "暖阳", warmLookupTable());
        try {
            editAPhoto();
        } finally {
            TestApp.server().takeDownFilters();
        }
    }

    private void editAPhoto() throws Exception {
        login("13800000020");
        putPhoto("tower.jpg", 800, 1200, 0x336699);
        putPhoto("lake.jpg", 1600, 1200, 0x336699); // the newest, first
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        TestApp.await("the filters the main screen fetches", () -> FilterManager.instance().allFilterTypes(true).contains("胶片"));
        FilterPhotoPagerActivity filter = (FilterPhotoPagerActivity) pickPhotos(openPublishEntry(main, main.getString(R.string.publish_entry_photo)), 2);
        UserSteps.tap(filter.findViewById(R.id.filter_photo_pager_rv_category), "胶片");
        UserSteps.tap(filter.findViewById(R.id.filter_photo_pager_rv_kind), "暖阳");
        Thread.sleep(450); // taps 400 ms apart
        filter.findViewById(R.id.filter_photo_pager_tv_tab_adjust).performClick();
        TestApp.idle();
        RecyclerView adjust = filter.findViewById(R.id.filter_photo_pager_rv_adjust);
        UserSteps.tap(adjust, "曝光");
        View seek = filter.findViewById(R.id.filter_photo_pager_isb_adjust); // the user drags it to the right
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, seek.getWidth() * 0.8f, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, seek.getWidth() * 0.8f, seek.getHeight() / 2f, 0));
        TestApp.idle();
        assertTrue(UserSteps.texts(adjust).toString(), UserSteps.texts(adjust).stream().anyMatch(x -> x.startsWith("+")));
        Thread.sleep(450);
        UserSteps.tap(adjust, "调节");
        View crop = filter.findViewById(R.id.filter_photo_pager_panel_crop);
        UserSteps.tap(crop, "9:16");
        Thread.sleep(450);
        crop.findViewById(R.id.filter_addition_panel_tv_confirm).performClick();
        TestApp.idle();
        filter.getViewPager().setCurrentItem(1, true); // the user swipes to the second photo
        TestApp.idle();
        Thread.sleep(450);
        UserSteps.tap(adjust, "调节");
        Thread.sleep(450);
        UserSteps.tap(crop, "16:9");
        Thread.sleep(450);
        crop.findViewById(R.id.filter_addition_panel_tv_confirm).performClick();
        TestApp.idle();
        Thread.sleep(450);
        filter.findViewById(R.id.filter_photo_pager_tv_next).performClick();
        TestApp.await("the edited photo", () -> shadowOf(filter).peekNextStartedActivity() != null);
        Activity publish = TestApp.follow(filter);

        RecyclerView photos = publish.findViewById(R.id.rv_photo_list); // the user taps the photo to describe it
        View first = null;
        for (int i = 0; i < photos.getChildCount() && first == null; i++) {
            View shown = photos.getChildAt(i).findViewById(R.id.photo_imagview);
            if (shown != null && shown.isShown()) first = photos.getChildAt(i);
        }
        first.performClick();
        TestApp.idle();
        Activity describe = TestApp.follow(publish);
        assertTrue(describe instanceof PhotoEditActivity);
        EditText description = describe.findViewById(R.id.edit_photo_desc);
        description.requestFocus(); // the user taps into the field and types
        description.setText("湖上的晨光");
        describe.findViewById(R.id.right_btn).performClick();
        TestApp.idle();
        handOn(describe, publish);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("暖色的湖");
        publishAndUpload(publish);

        JsonArray images = works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().getAsJsonArray("images");
        JsonObject image = images.get(0).getAsJsonObject();
        assertEquals("湖上的晨光", image.get("description").getAsString());
        BufferedImage kept = picture(image.get("url").getAsString());
        assertEquals("cropped from the side", 1200, kept.getHeight());
        assertEquals("9:16: " + kept.getWidth(), 9 / 16f, kept.getWidth() / 1200f, 0.01f);
        BufferedImage second = picture(images.get(1).getAsJsonObject().get("url").getAsString());
        assertEquals("cropped at top and bottom", 800, second.getWidth());
        assertEquals("16:9: " + second.getHeight(), 9 / 16f, second.getHeight() / 800f, 0.01f);
        int rgb = kept.getRGB(kept.getWidth() / 2, kept.getHeight() / 2); // was 0x33669x + a little: now warmer
        assertTrue(Integer.toHexString(rgb), (rgb >> 16 & 0xff) > 0x50 && (rgb & 0xff) < 0x90);
    }

    /**
     * edit_photo: on the filter screen the user raises a photo's exposure with the adjust bar, then double-taps the bar
     * (off its middle): the exposure goes back to 0.
     */
    @Test
    public void doubleTappingTheAdjustBarSetsItBackToZero() throws Exception {
        TestApp.server().addFilter("胶片", "暖阳", warmLookupTable());
        try {
            adjustAndDoubleTap();
        } finally {
            TestApp.server().takeDownFilters();
        }
    }

    private void adjustAndDoubleTap() throws Exception {
        login("13800000023");
        putPhoto("hill.jpg", 800, 600, 0x336699);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        TestApp.await("the filters the main screen fetches", () -> FilterManager.instance().allFilterTypes(true).contains("胶片"));
        FilterPhotoPagerActivity filter = (FilterPhotoPagerActivity) pickPhotos(openPublishEntry(main, main.getString(R.string.publish_entry_photo)), 1);
        filter.findViewById(R.id.filter_photo_pager_tv_tab_adjust).performClick();
        TestApp.idle();
        RecyclerView adjust = filter.findViewById(R.id.filter_photo_pager_rv_adjust);
        UserSteps.tap(adjust, "曝光");
        View seek = filter.findViewById(R.id.filter_photo_pager_isb_adjust);
        float x = seek.getWidth() * 0.8f, y = seek.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0)); // drags it to the right
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        TestApp.idle();
        assertTrue(UserSteps.texts(adjust).toString(), UserSteps.texts(adjust).stream().anyMatch(s -> s.startsWith("+")));
        t = SystemClock.uptimeMillis() + 1000;
        for (long down : new long[]{t, t + 150}) { // two taps 150 ms apart
            seek.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            seek.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y, 0));
        }
        TestApp.idle();
        assertTrue(UserSteps.texts(adjust).toString(), UserSteps.texts(adjust).stream().noneMatch(s -> s.startsWith("+")));
    }

    /** edit_photo: the user sets a border, opens and cancels the crop, sets the border back to 0, opens and cancels the crop again: it stays 0. */
    @Test
    public void aBorderSetToZeroStaysZeroAfterACrop() throws Exception {
        TestApp.server().addFilter("胶片", "暖阳", warmLookupTable());
        try {
            setAndRemoveABorder();
        } finally {
            TestApp.server().takeDownFilters();
        }
    }

    private void setAndRemoveABorder() throws Exception {
        login("13800000025");
        putPhoto("shore.jpg", 800, 600, 0x336699);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        TestApp.await("the filters the main screen fetches", () -> FilterManager.instance().allFilterTypes(true).contains("胶片"));
        FilterPhotoPagerActivity filter = (FilterPhotoPagerActivity) pickPhotos(openPublishEntry(main, main.getString(R.string.publish_entry_photo)), 1);
        filter.findViewById(R.id.filter_photo_pager_tv_tab_adjust).performClick();
        TestApp.idle();
        RecyclerView adjust = filter.findViewById(R.id.filter_photo_pager_rv_adjust);
        com.ss.android.evvidex.common.view.seek.IndicatorSeekBar seek = filter.findViewById(R.id.filter_photo_pager_isb_adjust);
        View crop = filter.findViewById(R.id.filter_photo_pager_panel_crop);
        for (int round = 0; round < 2; round++) {
            Thread.sleep(450);
            UserSteps.tap(adjust, "边框");
            float x = seek.getWidth() * 0.8f, y = seek.getHeight() / 2f;
            long t = SystemClock.uptimeMillis() + 1000 * round;
            if (round == 0) { // drags it to the right
                seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
                seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
                seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
            } else for (long down : new long[]{t, t + 150}) { // double-taps it back to 0
                seek.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                seek.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y, 0));
            }
            TestApp.idle();
            assertEquals(round == 0, seek.getProgress() > 0);
            Thread.sleep(450);
            UserSteps.tap(adjust, "调节");
            Thread.sleep(450);
            crop.findViewById(R.id.filter_addition_panel_tv_dismiss).performClick();
            TestApp.idle();
        }
        Thread.sleep(450);
        UserSteps.tap(adjust, "边框");
        assertEquals("the border the user removed", 0, seek.getProgress());
    }

    /** edit_photo: the user turns a photo a quarter and cancels, then turns it a quarter and confirms: it is published turned a quarter. */
    @Test
    public void aTurnAfterACancelledTurnIsAQuarter() throws Exception {
        TestApp.server().addFilter("胶片", "暖阳", warmLookupTable());
        try {
            login("13800000024");
            putPhoto("field.jpg", 800, 600, 0x336699);
            MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
            TestApp.await("the filters the main screen fetches", () -> FilterManager.instance().allFilterTypes(true).contains("胶片"));
            FilterPhotoPagerActivity filter = (FilterPhotoPagerActivity) pickPhotos(openPublishEntry(main, main.getString(R.string.publish_entry_photo)), 1);
            filter.findViewById(R.id.filter_photo_pager_tv_tab_adjust).performClick();
            TestApp.idle();
            View crop = filter.findViewById(R.id.filter_photo_pager_panel_crop);
            for (int done : new int[]{R.id.filter_addition_panel_tv_dismiss, R.id.filter_addition_panel_tv_confirm}) {
                Thread.sleep(450);
                UserSteps.tap(filter.findViewById(R.id.filter_photo_pager_rv_adjust), "调节");
                Thread.sleep(450);
                crop.findViewById(R.id.rotate_crop_panel_iv_change_direction).performClick();
                TestApp.idle();
                Thread.sleep(450);
                crop.findViewById(done).performClick();
                TestApp.idle();
            }
            Thread.sleep(450);
            filter.findViewById(R.id.filter_photo_pager_tv_next).performClick();
            TestApp.await("the edited photo", () -> shadowOf(filter).peekNextStartedActivity() != null);
            Activity publish = TestApp.follow(filter);
            ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("田野");
            publishAndUpload(publish);
            BufferedImage kept = picture(works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString());
            assertTrue("upright: " + kept.getWidth() + "x" + kept.getHeight(), kept.getHeight() > kept.getWidth());
        } finally {
            TestApp.server().takeDownFilters();
        }
    }

    /** edit_photo: the user crops a photo to 9:16 and confirms, then turns it a quarter and cancels: it is published cropped to 9:16, upright. */
    @Test
    public void aCancelledTurnKeepsTheConfirmedCrop() throws Exception {
        TestApp.server().addFilter("胶片", "暖阳", warmLookupTable());
        try {
            login("13800000026");
            putPhoto("meadow.jpg", 800, 600, 0x336699);
            MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
            TestApp.await("the filters the main screen fetches", () -> FilterManager.instance().allFilterTypes(true).contains("胶片"));
            FilterPhotoPagerActivity filter = (FilterPhotoPagerActivity) pickPhotos(openPublishEntry(main, main.getString(R.string.publish_entry_photo)), 1);
            filter.findViewById(R.id.filter_photo_pager_tv_tab_adjust).performClick();
            TestApp.idle();
            RecyclerView adjust = filter.findViewById(R.id.filter_photo_pager_rv_adjust);
            View crop = filter.findViewById(R.id.filter_photo_pager_panel_crop);
            Thread.sleep(450);
            UserSteps.tap(adjust, "调节");
            Thread.sleep(450);
            UserSteps.tap(crop, "9:16");
            Thread.sleep(450);
            crop.findViewById(R.id.filter_addition_panel_tv_confirm).performClick();
            TestApp.idle();
            Thread.sleep(450);
            UserSteps.tap(adjust, "调节");
            Thread.sleep(450);
            crop.findViewById(R.id.rotate_crop_panel_iv_change_direction).performClick();
            TestApp.idle();
            Thread.sleep(450);
            crop.findViewById(R.id.filter_addition_panel_tv_dismiss).performClick();
            TestApp.idle();
            Thread.sleep(450);
            filter.findViewById(R.id.filter_photo_pager_tv_next).performClick();
            TestApp.await("the edited photo", () -> shadowOf(filter).peekNextStartedActivity() != null);
            Activity publish = TestApp.follow(filter);
            ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("草地");
            publishAndUpload(publish);
            BufferedImage kept = picture(works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString());
            assertEquals("cropped from the side", 600, kept.getHeight());
            assertEquals("9:16: " + kept.getWidth(), 9 / 16f, kept.getWidth() / 600f, 0.01f);
        } finally {
            TestApp.server().takeDownFilters();
        }
    }

    /**
     * publish_contribute: a signed-in user who signed the licensing agreement (under a real name, which contributing
     * needs) starts the app, whose splash leads to the main screen, and publishes a photo with 发布并投稿; on the follow tab that opens a popup asks for the contribution's details, and its 去填写 opens
     * the contribution page of that post.
     */
    @Test
    public void publishingForContributionAsksForItsDetails() throws Exception {
        login("13800000022");
        com.ss.android.evvidex.tuku.auth.controller.TukuAuthJobTest.signAgreement("13800000022");
        SplashActivity splash = TestApp.startApp();
        TestApp.await("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) TestApp.follow(splash);
        putPhoto("bridge.jpg", 640, 480, 0x336699);
        Activity publish = pickPhotos(openPublishEntry(main, main.getString(R.string.publish_entry_photo)), 1);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("桥");
        tapPublish(publish, R.id.tv_publish_and_contribution);
        MainActivity home = (MainActivity) TestApp.follow(publish);
        upload();

        View popup = home.findViewById(android.R.id.content);
        TestApp.await("the contribution popup", () -> UserSteps.find(popup, "去填写") != null);
        assertNotNull(UserSteps.find(popup, "供稿信息待完成"));
        UserSteps.tap(popup, "去填写");
        Activity details = TestApp.follow(home);
        assertTrue(details.toString(), details instanceof ContributionDetailActivity);
        PostCard post = (PostCard) details.getIntent().getSerializableExtra(ContributionDetailActivity.KEY_POST);
        assertEquals(works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().get("post_id").getAsString(), post.post_id);
    }

    @Test
    public void publishesTwoPhotosWithTextPlaceCircleAndContest() throws Exception {
        TestApp.server().addEvent("夏日", "夏日摄影赛", "拍夏天", System.currentTimeMillis() + 3 * 86_400_000L);
        login("13800000016");
        UserSteps.textPost("山", "山的样子", "山川"); // a circle the user made
        putPhoto("sea.jpg", 640, 480, 0x336699);
        putPhoto("sky.jpg", 480, 640, 0x993366);
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the phone is in Beijing, by the palace
        fix.setLatitude(39.915);
        fix.setLongitude(116.397);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);

        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        Activity album = openPublishEntry(main, main.getString(R.string.publish_entry_photo));
        Activity publish = pickPhotos(album, 2);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("海与天");

        publish.findViewById(R.id.rl_poi_normal_bg).performClick();
        Activity places = TestApp.follow(publish);
        RecyclerView found = places.findViewById(R.id.content);
        TestApp.await("the places near the phone", () -> found.getChildCount() > 0);
        UserSteps.tap(found, "故宫博物院");
        shadowOf(publish).receiveResult(places.getIntent(), shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("故宫博物院", ((TextView) publish.findViewById(R.id.tv_poi_view)).getText().toString());

        publish.findViewById(R.id.rl_choose_circle_container).performClick(); // a circle, from the picker's 热门圈子 tab
        Activity circles = TestApp.follow(publish);
        UserSteps.tap(circles.findViewById(R.id.search_circle_fl_tab_title), "热门圈子");
        View hot = circles.findViewById(R.id.search_circle_vp_child_list_pager);
        TestApp.await("the hot circles", () -> UserSteps.find(hot, "#山川") != null);
        Thread.sleep(450);
        UserSteps.tap(hot, "#山川");
        Thread.sleep(450);
        UserSteps.tap(circles.getWindow().getDecorView(), "完成");
        shadowOf(publish).receiveResult(circles.getIntent(), shadowOf(circles).getResultCode(), shadowOf(circles).getResultIntent());

        RecyclerView form = publish.findViewById(R.id.rv_photo_list); // a contest, at the form's end
        form.scrollToPosition(form.getAdapter().getItemCount() - 1);
        TestApp.idle();
        publish.findViewById(R.id.select_contest_container).performClick();
        TestApp.idle();
        View contests = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        com.ss.android.evvidex.feed.FeedData.scrollTo(contests, "夏日摄影赛"); // among the open contests, which other jobs add to
        assertNotNull(UserSteps.find(com.ss.android.evvidex.feed.FeedData.rowWith(contests, "夏日摄影赛"), "距截稿： 3天"));
        Thread.sleep(450);
        UserSteps.tap(contests, "夏日摄影赛");
        Thread.sleep(450);
        UserSteps.tap(contests, "完成");

        publishAndUpload(publish);

        JsonObject post = works(2).getAsJsonArray("post_list").get(0).getAsJsonObject(); // the newest, before the circle's text post
        assertEquals("海与天", post.get("title").getAsString());
        assertEquals(2, post.getAsJsonArray("images").size());
        assertEquals("p1", post.get("location_poi_id").getAsString());
        List<String> tags = new ArrayList<>();
        post.getAsJsonArray("tags").forEach(t -> tags.add(t.getAsJsonObject().get("tag_name").getAsString()));
        assertTrue(tags.toString(), tags.contains("山川") && tags.contains("夏日"));
    }

    /** publish_photo: the user's text names the topic #猫 and then #猫咪, which begins with it; the server keeps each topic whole in its marks. */
    @Test
    public void aTopicThatBeginsAnotherIsMarkedWhole() throws Exception {
        login("13800004901");
        putPhoto("cat.jpg", 640, 480, 0x336699);
        Activity publish = pickPhotos(TestApp.open(PhotoPublishStartActivity.class,
                PhotoPublishStartActivity.makeIntent("page_test", "CommonPostEntry")), 1);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("猫");
        ((EditText) publish.findViewById(R.id.photo_publish_rich_description)).setText("#猫 #猫咪");
        TestApp.idle();
        publishAndUpload(publish);
        assertEquals("「#猫」 「#猫咪」", works(1).getAsJsonArray("post_list").get(0).getAsJsonObject().get("content").getAsString());
    }

    /** publish_photo: in the place search the user submits a keyword and, before its places show, another one. */
    @Test
    public void placesOfTheLastKeywordShow() throws Exception {
        Activity places = placesNearThePhone();
        RecyclerView found = places.findViewById(R.id.content);
        EditText key = places.findViewById(R.id.input_edit);
        for (String word : new String[]{"故宫", "颐和"}) {
            key.setText(word);
            key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        TestApp.await("the places of 颐和 alone", () -> UserSteps.texts(found).contains("颐和园") && !UserSteps.texts(found).contains("故宫博物院"));
    }

    /** publish_photo: the place search's city drops down its choices; the user picks 全国. */
    @Test
    public void thePlaceSearchOffersTheWholeCountry() throws Exception {
        Activity places = placesNearThePhone();
        TextView where = places.findViewById(R.id.input_location);
        String country = places.getString(R.string.search_poi_national_option);
        assertNotEquals(country, where.getText().toString());
        where.performClick();
        TestApp.idle();
        UserSteps.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), country);
        assertEquals(country, where.getText().toString());
    }

    /** Opens the place search with the phone in Beijing, once the places near it show. */
    private static Activity placesNearThePhone() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.397);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
        Activity places = TestApp.open(SearchPoiActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchPoiActivity.class));
        RecyclerView found = places.findViewById(R.id.content);
        TestApp.await("the places near the phone", () -> found.getChildCount() > 0);
        return places;
    }

    /** publish_photo: the live-photo screen, started again by the phone with no photos picked (its process was gone), closes. */
    @Test
    public void theLivePhotoScreenWithNoPickCloses() throws Exception {
        Activity live = TestApp.open(MotionPhotoActivity.class, new Intent(RuntimeEnvironment.getApplication(), MotionPhotoActivity.class));
        assertTrue(live.isFinishing());
    }
}
