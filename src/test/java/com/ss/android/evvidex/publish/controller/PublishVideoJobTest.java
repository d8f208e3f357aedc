package com.ss.android.evvidex.publish.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.common.entity.PhotoSelectedPram;
import com.ss.android.evvidex.common.entity.VideoUpItem;
import com.ss.android.evvidex.main.controller.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * publish_video: a logged-in user on the video publish screen (opened as the album opens it for a picked video)
 * writes a title, picks a category the operators defined and taps publish; the uploader sends the file to the
 * upload address set for this machine, and the app then posts the video, which the server lists under the user.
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

    /** The user picks a short video (a file of this name) and goes on from the start page; returns the publish screen. */
    static Activity pickVideo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), new byte[4096]);
        VideoUpItem video = new VideoUpItem();
        video.filePath = file.getAbsolutePath();
        video.fileSize = file.length();
        video.width = 1280;
        video.height = 720;
        video.duration = 8000;
        PhotoSelectedPram pram = new PhotoSelectedPram();
        pram.selectVideo = video;
        Activity start = TestApp.open(PhotoPublishStartActivity.class, PhotoPublishStartActivity.makeIntent("page_test"));
        PublishVideoActivity.startPublishVideoActivity(start, "page_test", pram);
        return TestApp.follow(start);
    }

    @Test
    public void publishesAPickedVideo() throws Exception {
        PublishPhotoJobTest.login("13800000013");
        Activity publish = pickVideo("clip.mp4");

        ((EditText) publish.findViewById(R.id.publish_video_submit_et_title)).setText("清晨的湖面");
        View tags = publish.findViewById(R.id.create_blog_ll_common_tag_first_level_container);
        View category = null; // the categories come from the server: wait for its answer
        for (int i = 0; i < 100 && (category = withText(tags, "风光")) == null; i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertTrue("the operators' category shows", category != null);
        category.performClick();
        shadowOf(publish.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        publish.findViewById(R.id.publish_video_submit_tv_submit).performClick();
        TestApp.idle();
        Dialog mobileData = ShadowDialog.getLatestDialog(); // the phone is on mobile data: the app asks first
        assertTrue("the app asks before uploading over mobile data", mobileData instanceof AlertDialog && mobileData.isShowing());
        ((AlertDialog) mobileData).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        PublishPhotoJobTest.waitFor(publish::isFinishing);
        Intent next = shadowOf(publish).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        JsonObject works = PublishPhotoJobTest.works(1);
        JsonObject post = works.getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("video", post.get("type").getAsString());
        assertEquals("清晨的湖面", post.get("title").getAsString());
    }
}
