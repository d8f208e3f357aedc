package com.ss.android.evvidex.publish.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.camera.CameraView;
import com.ss.android.evvidex.common.app.UserSteps;
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity;
import com.ss.android.evvidex.publish.controller.PublishPhotoJobTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * camera: the publish entry opened on its camera tab opens the device's back camera (once the camera permission is
 * granted) in the preview and lists the viewfinder's pose categories the editors keep; a tap on the shutter takes a
 * picture and shows it for confirming, a second tap goes on to the publish screen, and the published work holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobTest {
    @BeforeClass
    public static void server() throws Exception {
        ByteArrayOutputStream outline = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB), "jpg", outline);
        TestApp.server().addPose("单人", "侧身回眸", "身体侧转，回头看镜头", outline.toByteArray());
        TestApp.server().addPose("双人", "并肩", "两人并肩站立", outline.toByteArray());
    }

    @Test
    public void theCameraTabTakesAPictureThatIsPublished() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        PublishPhotoJobTest.login("13800000021");

        PhotoPublishStartActivity start = TestApp.open(PhotoPublishStartActivity.class,
                PhotoPublishStartActivity.makeIntent("page_test", PhotoPublishStartActivity.Companion.getPageCamera()));
        CameraFragment camera = null;
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) camera = (CameraFragment) f;
        }
        assertNotNull("the camera tab shows", camera);
        ViewGroup container = start.findViewById(R.id.camera_ll_camera_view_container);
        assertTrue("a preview is placed", container.getChildCount() > 0 && container.getChildAt(0) instanceof CameraView);
        assertTrue("the back camera is open", ((CameraView) container.getChildAt(0)).isCameraOpened());
        start.findViewById(R.id.camera_tv_open_pose_category).performClick();
        View poses = start.findViewById(R.id.camera_rlv_pose_categories);
        TestApp.await("the pose categories", () -> UserSteps.texts(poses).containsAll(Arrays.asList("单人", "双人")));

        CameraFragment shown = camera;
        start.findViewById(R.id.camera_iv_take_photo).performClick();
        TestApp.await("the taken picture", shown::getShowPictureResult);
        assertEquals(View.VISIBLE, start.findViewById(R.id.camera_iv_preview_back).getVisibility());
        Thread.sleep(450); // the shutter takes one tap in 400 ms
        start.findViewById(R.id.camera_iv_take_photo).performClick();
        TestApp.await("the publish screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        Activity publish = TestApp.follow(start);
        ((EditText) publish.findViewById(R.id.photo_publish_rich_title)).setText("随手一拍");
        PublishPhotoJobTest.publishAndUpload(publish);

        JsonObject post = PublishPhotoJobTest.works(1).getAsJsonArray("post_list").get(0).getAsJsonObject();
        assertEquals("随手一拍", post.get("title").getAsString());
        assertEquals(1, post.getAsJsonArray("images").size());
    }
}
