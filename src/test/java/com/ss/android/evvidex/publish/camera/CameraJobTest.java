package com.ss.android.evvidex.publish.camera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.camera.CameraView;
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * camera: the publish entry opened on its camera tab opens the device's back camera (once the camera permission is
 * granted) in the preview, and a tap on the shutter takes a picture and shows the result for confirming.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void theCameraTabOpensTheCameraAndTakesAPicture() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        PhotoPublishStartActivity start = TestApp.open(PhotoPublishStartActivity.class,
                PhotoPublishStartActivity.makeIntent("page_test", PhotoPublishStartActivity.Companion.getPageCamera()));
        CameraFragment camera = null;
        for (Fragment f : start.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraFragment) camera = (CameraFragment) f;
        }
        assertNotNull("the camera tab shows", camera);
        ViewGroup container = start.findViewById(R.id.camera_ll_camera_view_container);
        assertTrue("a preview is placed", container.getChildCount() > 0 && container.getChildAt(0) instanceof CameraView);
        CameraView preview = (CameraView) container.getChildAt(0);
        assertTrue("the back camera is open", preview.isCameraOpened());

        assertFalse(camera.getShowPictureResult());
        start.findViewById(R.id.camera_iv_take_photo).performClick();
        for (int i = 0; i < 40 && !camera.getShowPictureResult(); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertTrue("the taken picture shows for confirming", camera.getShowPictureResult());
        View back2 = start.findViewById(R.id.camera_iv_preview_back);
        assertTrue(back2.getVisibility() == View.VISIBLE);
    }
}
