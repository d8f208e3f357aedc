package com.ss.android.evvidex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * photo_edit: the crop screen (as the avatar change opens it) shows a picked photo, and a tap on done writes the
 * cropped square image to the target file and returns RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    private static boolean showsImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) return true;
        }
        return false;
    }

    @Test
    public void cropsAPhotoToASquare() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "portrait.jpg");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", source);
        File target = new File(dir, "cropped.jpg");

        Activity crop = TestApp.open(TCCropImageActivity.class, TCCropImageActivity.makeIntent(target.getAbsolutePath(),
                source.getAbsolutePath()));
        ViewGroup cropView = crop.findViewById(R.id.crop_image_v_image);
        for (int i = 0; i < 60 && !showsImage(cropView); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertTrue("the photo shows under the crop window", showsImage(cropView));
        crop.findViewById(R.id.crop_image_tv_done).performClick();
        for (int i = 0; i < 60 && !crop.isFinishing(); i++) {
            Thread.sleep(50);
            TestApp.idle();
        }
        assertTrue("the crop screen closes", crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BufferedImage out = ImageIO.read(target);
        assertTrue("a cropped image is written", out != null && out.getWidth() > 0);
        assertEquals("square", out.getWidth(), out.getHeight());
    }
}
