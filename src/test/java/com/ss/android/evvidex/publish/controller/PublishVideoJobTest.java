package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * publish_video: from the main screen's publish entry a logged-in user taps a video of the album (the phone's media
 * store lists it), previews it, goes on to the publish screen, takes a frame of it as the cover, writes a title, picks a
 * category the operators defined and taps publish; the uploader sends the file to the upload address set for this machine, and the server keeps the video
 * with the frame size and length that the uploaded file gives, and the chosen cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server().addVideoCategory("风光");
        System.setProperty("bduploader.url", TestApp.server().url() + "/vod/upload");
    }

    /** The view showing exactly this text under the group, or null. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = withText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Box TYPE of an MP4 file around these contents. */
    private static byte[] box(String type, byte[]... contents) {
        int size = 8;
        for (byte[] c : contents) size += c.length;
        ByteBuffer b = ByteBuffer.allocate(size).putInt(size).put(type.getBytes(StandardCharsets.ISO_8859_1));
        for (byte[] c : contents) b.put(c);
        return b.array();
    }

    /**
     * A video the camera took, as the phone's media store lists it: an MP4 file (a movie header of that length, one
     * track of that frame size); the phone's decoder gives its length and ten frames.
     */
    static void putVideo(String name, int width, int height, int seconds) throws Exception {
        ByteBuffer mvhd = ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, seconds * 1000).putInt(20, 0x10000).putInt(96, 2);
        ByteBuffer tkhd = ByteBuffer.allocate(84).putInt(0, 3).putInt(12, 1).putInt(20, seconds * 1000)
                .putInt(76, width << 16).putInt(80, height << 16);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", "isom".getBytes(StandardCharsets.ISO_8859_1), new byte[4]));
        file.write(box("moov", box("mvhd", mvhd.array()), box("trak", box("tkhd", tkhd.array()))));
        file.write(box("mdat", new byte[4096]));
        String path = PublishPhotoJobTest.putInMediaStore(name, "video/mp4", width, height, seconds * 1000L, file.toByteArray());
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        for (int i = 0; i < 10; i++) {
            Bitmap frame = Bitmap.createBitmap(width / 10, height / 10, Bitmap.Config.ARGB_8888);
            frame.eraseColor(0xff203040 + i * 0x101010);
            ShadowMediaMetadataRetriever.addFrame(path, seconds * 1000_000L * i / 10, frame);
        }
    }

    /**
     * From the main screen's publish entry (发视频) the user taps the newest video of the album, previews it and goes
     * on; returns the publish screen.
     */
    static Activity pickVideo(String name) throws Exception {
        putVideo(name, 1280, 720, 12);
        MainActivity main = (MainActivity) TestApp.open(MainActivity.class.getName());
        Activity start = PublishPhotoJobTest.openPublishEntry(main, main.getString(R.string.publish_entry_video));
        RecyclerView album = start.findViewById(R.id.rcv_local_album_list);
        TestApp.await("the album's videos", () -> album.getChildCount() > 0);
        View cover = album.getChildAt(0).findViewById(R.id.disable_cover_view); // covers the video until its details are read
        TestApp.await("the video's details", () -> cover.getVisibility() != View.VISIBLE);
        Thread.sleep(450); // the album takes one tap in 400 ms
        album.getChildAt(0).performClick();
        Activity preview = TestApp.follow(start);
        assertTrue(preview instanceof PreviewVideoActivity);
        UserSteps.tap(preview.getWindow().getDecorView(), "下一步");
        return TestApp.follow(preview);
    }

    @Test
    public void publishesAPickedVideo() throws Exception {
        PublishPhotoJobTest.login("13800000013");
        Activity publish = pickVideo("lake.mp4");

        UserSteps.tap(publish.getWindow().getDecorView(), "更换封面");
        Activity cover = TestApp.follow(publish);
        RecyclerView frames = cover.findViewById(R.id.select_video_cover_rv_frames);
        TestApp.await("the video's frames", () -> frames.getChildCount() > 2);
        frames.getChildAt(2).performClick();
        cover.findViewById(R.id.select_video_cover_tv_confirm).performClick();
        assertTrue("the cover is taken", cover.isFinishing());
        shadowOf(publish).receiveResult(cover.getIntent(), shadowOf(cover).getResultCode(), null);

        ((EditText) publish.findViewById(R.id.publish_video_submit_et_title)).setText("清晨的湖面");
        View tags = publish.findViewById(R.id.create_blog_ll_common_tag_first_level_container);
        TestApp.await("the operators' category", () -> withText(tags, "风光") != null);
        withText(tags, "风光").performClick();
        shadowOf(publish.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        publish.findViewById(R.id.publish_video_submit_tv_submit).performClick();
        TestApp.idle();
        Dialog mobileData = ShadowDialog.getLatestDialog(); // the phone is on mobile data: the app asks first
        assertTrue("the app asks before uploading over mobile data", mobileData instanceof AlertDialog && mobileData.isShowing());
        ((AlertDialog) mobileData).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await("the publish", publish::isFinishing);
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        JsonObject post = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("video", post.get("type").getAsString());
        assertEquals("清晨的湖面", post.get("title").getAsString());
        assertEquals("1280", post.get("video_width").getAsString());
        assertEquals("720", post.get("video_height").getAsString());
        assertEquals(12, post.get("duration").getAsInt());
        assertTrue(post.toString(), post.get("cover").getAsString().matches(".*/\\d+/l/\\d+\\.jpg"));
    }
}
