package com.ss.android.evvidex.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.evvidex.R;
import com.ss.android.evvidex.TestApp;
import com.ss.android.evvidex.detail.controller.BlogDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** view_picture: a picture post opened from its link shows what the server holds: title, text, author and its picture. */
@RunWith(RobolectricTestRunner.class)
public class ViewPictureJobTest {
    @BeforeClass
    public static void server() {
        TestApp.server();
    }

    @Test
    public void picturePostShowsTitleTextAuthorAndPicture() throws Exception {
        TestApp.startApp();
        String postId = JobSetup.picturePost("13800000061", "Harbour at dawn", "Shot from the pier");
        BlogDetailActivity shown = JobSetup.openPost(postId);
        JobSetup.await("the post", () -> JobSetup.texts(shown).contains("Shot from the pier"));
        List<String> texts = JobSetup.texts(shown);
        assertTrue(texts.toString(), texts.contains("Harbour at dawn"));
        assertTrue(texts.toString(), texts.contains("用户0061"));
        FrameLayout pictures = shown.findViewById(R.id.fl_container);
        assertEquals(1, pictures.getChildCount());
        assertEquals(View.VISIBLE, pictures.getChildAt(0).getVisibility());
    }
}
